/*
 * Adds a stretchable header and footer to a ListView and turns vertical drags on them into refresh
 * and load-more requests. onTouchEvent turns each move into a height change for the header or a
 * bottom-margin change for the footer. On release it decides whether to call the listener's
 * onRefresh or onLoadMore. _refreshing and _loading then hold the views in their loading state
 * until the caller ends it with stopRefresh or stopLoadMore. Tapping the footer also starts
 * loading.
 */
package com.pellarex.homeworkhelpforphone.view.customview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView。头部是列表的第0项，所以调用者的位置要减1
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * Indexed by the STATE_ constants, so those must stay 0, 1 and 2.
	 */
	private static final int[] HEADER_HINTS = { R.string.xlistview_header_hint_normal,
			R.string.xlistview_header_hint_ready, R.string.xlistview_header_hint_loading };
	private static final float OFFSET_RADIO = 1.8f; // 拉动距离与头部/底部变化的比例
	private static final int PULL_LOAD_MORE_DELTA = 50; // 底部上拉超过这个距离松开就加载更多

	private IXListViewListener _listener;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float _lastY = -1;

	// 头部：_headerContainer的高度随下拉变化，_headerContent是固定高度的内容
	private LinearLayout _headerView;
	private View _headerContainer;
	private View _headerContent;
	private View _headerArrow;
	private View _headerProgressBar;
	private TextView _headerHint;
	private boolean _refreshing = false;

	// 底部：_footerContent的下边距随上拉变化
	private View _footerView;
	private View _footerContent;
	private View _footerProgressBar;
	private TextView _footerHint;
	private boolean _enablePullLoad = false;
	private boolean _loading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		_headerView = new LinearLayout(context);
		View.inflate(context, R.layout.xlistview_header, _headerView);
		_headerContainer = _headerView.getChildAt(0);
		_headerContent = _headerView.findViewById(R.id.xlistview_header_content);
		_headerArrow = _headerView.findViewById(R.id.xlistview_header_arrow);
		_headerProgressBar = _headerView.findViewById(R.id.xlistview_header_progressbar);
		_headerHint = (TextView) _headerView.findViewById(R.id.xlistview_header_hint_textview);
		// Added as a non-selectable header, so it takes list position 0.
		addHeaderView(_headerView, null, false);

		_footerView = View.inflate(context, R.layout.xlistview_footer, null);
		_footerContent = _footerView.findViewById(R.id.xlistview_footer_content);
		_footerProgressBar = _footerView.findViewById(R.id.xlistview_footer_progressbar);
		_footerHint = (TextView) _footerView.findViewById(R.id.xlistview_footer_hint_textview);
		_footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(_footerView, null, false);
		// The footer content stays hidden until a caller turns pull loading on.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		_listener = listener;
	}

	/**
	 * 打开时显示底部“查看更多”，可以上拉或点击加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		_enablePullLoad = enable;
		_footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	public void stopRefresh() {
		if (_refreshing) {
			_refreshing = false;
			// Collapses the header; since _refreshing is already false, setHeaderHeight also puts
			// the arrow and hint back to normal.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (_loading) {
			_loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline when the gesture's first event didn't arrive here as ACTION_DOWN.
		if (_lastY == -1) {
			_lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - _lastY;
			_lastY = ev.getRawY();
			// The header is pulled only at the top of the list, and only when it is already open
			// or the finger moves down. Dividing by 1.8 makes it grow slower than the finger: a 36
			// px move adds 20 px. Otherwise, at the last item with pull loading on, an upward move
			// raises the footer margin the same way.
			if (getFirstVisiblePosition() == 0 && (_headerContainer.getHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight((int) (deltaY / OFFSET_RADIO) + _headerContainer.getLayoutParams().height);
				// Pins the list at the top so the drag stretches the header instead of scrolling
				// the list.
				setSelection(0);
			} else if (_enablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉出底部
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// 松开：头部拉过内容高度就刷新，底部拉过PULL_LOAD_MORE_DELTA就加载更多
			_lastY = -1;
			// On release, a header pulled past its content height starts a refresh. The header
			// then springs back to the content height while refreshing, or to 0 otherwise.
			if (getFirstVisiblePosition() == 0) {
				if (!_refreshing && _headerContainer.getLayoutParams().height > _headerContent.getHeight()) {
					_refreshing = true;
					setHeaderState(STATE_LOADING);
					if (_listener != null) {
						_listener.onRefresh();
					}
				}
				setHeaderHeight(_refreshing ? _headerContent.getHeight() : 0);
			}
			// A footer margin over 50 px, which takes more than 90 px of upward finger travel at
			// ratio 1.8, starts loading when it is enabled and idle. The margin always springs
			// back to 0.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (_enablePullLoad && !_loading && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		// Every event still reaches ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Marks loading so the footer stays in its loading state until stopLoadMore, then notifies the
	 * listener if one is set; it is also called by the footer's click listener.
	 */
	private void startLoadMore() {
		_loading = true;
		setFooterState(STATE_LOADING);
		if (_listener != null) {
			_listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = _headerContainer.getLayoutParams();
		// Clamped at 0 so pushing past the closed header can't give a negative height. The arrow
		// and hint follow the height only while not refreshing.
		lp.height = Math.max(height, 0);
		_headerContainer.setLayoutParams(lp);
		if (!_refreshing) {
			setHeaderState(lp.height > _headerContent.getHeight() ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		_headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns to point the other way once a release would refresh.
		_headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		_headerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		_headerHint.setText(HEADER_HINTS[state]);
	}

	private int getFooterMargin() {
		// The footer's pull distance is stored as its content's bottom margin, read through the
		// LinearLayout params the cast requires.
		return ((LinearLayout.LayoutParams) _footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		_footerContent.setLayoutParams(lp);
		if (!_loading) {
			setFooterState(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setFooterState(int state) {
		_footerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		_footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The loading state also sets the normal text, but the hint is hidden in that state.
		_footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
