/*
 * Drives the teacher's question list screen: four states (unanswered, answered, recommended, all),
 * each with a course query or, when a keyword is set, a search query. refresh builds the matching
 * controller, and getNextPage later asks that same controller for more rows by offset. Both report
 * back through onGetQuestionListSuccess or onGetQuestionListFailed, which post their work to the
 * handler and then replace or append the shared list the adapter reads. A long press records the
 * row in _currentPosition, and the context-menu actions answerHomework, recommendHomework and
 * answerMore then act on that row.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.GetHistoryQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseAllQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseRecommendQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseUnAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetQuestionListListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetSearchAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetSearchRecommendQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetSearchUnAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.RecommendQuestionController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.RecommendQuestionListener;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionListContentViewForTec extends BasicView implements
		GetQuestionListListener, RecommendQuestionListener {

	/**
	 * Created on the constructing thread's looper; every listener callback posts through it, so
	 * the list, the adapter and the dialogs are touched on that thread.
	 */
	protected Handler _handler = new Handler();

	protected XListView _lv_content;

	protected QuestionListAdapterForTec _adapter;

	/**
	 * One-based list position of the last long-pressed row; the item is
	 * _homeworkList.get(_currentPosition - 1) because list position 0 is not an item.
	 */
	protected int _currentPosition = 1;

	/**
	 * True while a page request is outstanding; onLoadMore ignores pulls until a success or
	 * failure clears it.
	 */
	protected boolean _isLoading = false;
	/**
	 * When true, the next successful response replaces the list instead of appending to it.
	 */
	protected boolean _isRefresh;
	/**
	 * Deleted entries dropped from the ALL_ALL pages loaded so far. The server counts them, so the
	 * next page starts after them too.
	 */
	protected int _deletedCount;
	protected LoadDialog _progressDialog;

	protected String _keyword;

	/**
	 * The state, course and grade defaults are read from the logged-in user when the object is
	 * built, so the App user must be set before construction.
	 */
	protected String _currentSelectState = "ALL_UNANSWERED";
	protected int _currentSelectCourse = App.getInstance().getUserEntity().CourseID;
	protected int _currentGrade = App.getInstance().getUserEntity().Grade;

	/**
	 * The same list instance is handed to the adapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	protected List<HomeworkEntity> _homeworkList = new ArrayList<HomeworkEntity>();
	protected GetCourseUnAnswerQuestionListController _getCourseUnAnswerQuestionListController;
	protected GetCourseAnswerQuestionListController _getCourseAnswerQuestionListController;
	protected GetCourseRecommendQuestionListController _getCourseRecommendQuestionListController;
	protected GetSearchUnAnswerQuestionListController _getSearchUnAnswerQuestionListController;
	protected GetSearchAnswerQuestionListController _getSearchAnswerQuestionListController;
	protected GetSearchRecommendQuestionListController _getSearchRecommendQuestionListController;

	protected GetCourseAllQuestionListController _getCourseAllQuestionListController;

	protected RecommendQuestionController _recommendQuestionController;

	public QuestionListContentViewForTec(Context context) {
		super(context);
		_recommendQuestionController = new RecommendQuestionController(this);
		_progressDialog = new LoadDialog(App.getInstance().getContext());
		_progressDialog.setCanceledOnTouchOutside(false);
		_progressDialog.setContent(App.getInstance().getContext()
				.getResources().getString(R.string.text_is_to_get_the_dat));
	}

	/**
	 * Inflates the layout and wires the list only on the first call; setState and notifyData
	 * depend on this having run, since they use the adapter and list view it creates.
	 */
	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context,
					R.layout.layout_questionlist_content_view, null);
			_lv_content = (XListView) _view
					.findViewById(R.id.lv_questionlist_content);
			initList();
		}

		return _view;
	}

	/**
	 * Clears the rows and shows the loading dialog before reloading from the first page.
	 * _isRefresh makes the answer replace the list, and any pull animation in progress is stopped.
	 */
	protected void setState() {
		_isRefresh = true;
		_homeworkList.clear();
		_progressDialog.show();
		_adapter.notifyDataSetChanged();

		_lv_content.stopLoadMore();
		_lv_content.stopRefresh();
		refresh();
	}

	/**
	 * Builds a new controller for the current state and keyword, replacing any earlier one,
	 * because getNextPage pages through the instance built here. With a keyword, ALL_ALL uses the
	 * search-answer controller, the same field ALL_ANSWERED uses.
	 */
	private void refresh() {
		if ("ALL_UNANSWERED".equals(_currentSelectState)) {
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseUnAnswerQuestionListController = null;
				if (_getCourseUnAnswerQuestionListController == null) {
					_isLoading = true;
					_getCourseUnAnswerQuestionListController = new GetCourseUnAnswerQuestionListController(
							this, _currentSelectCourse, _currentGrade, true);
				}
			} else {
				_getSearchUnAnswerQuestionListController = null;
				if (_getSearchUnAnswerQuestionListController == null) {
					_isLoading = true;
					_getSearchUnAnswerQuestionListController = new GetSearchUnAnswerQuestionListController(
							this, _currentSelectCourse, _keyword, _currentGrade,
							true);
				}
			}
		} else if ("ALL_ANSWERED".equals(_currentSelectState)) {
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseAnswerQuestionListController = null;
				if (_getCourseAnswerQuestionListController == null) {
					_isLoading = true;
					_getCourseAnswerQuestionListController = new GetCourseAnswerQuestionListController(
							this, _currentSelectCourse, _currentGrade, false);
				}
			} else {
				_getSearchAnswerQuestionListController = null;
				if (_getSearchAnswerQuestionListController == null) {
					_isLoading = true;
					_getSearchAnswerQuestionListController = new GetSearchAnswerQuestionListController(
							this, _currentSelectCourse, _keyword, _currentGrade,
							false);
				}
			}
		} else if ("ALL_RECOMMEND".equals(_currentSelectState)) {
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseRecommendQuestionListController = null;
				if (_getCourseRecommendQuestionListController == null) {
					_isLoading = true;
					_getCourseRecommendQuestionListController = new GetCourseRecommendQuestionListController(
							this, _currentSelectCourse, _currentGrade);
				}
			} else {
				_getSearchRecommendQuestionListController = null;
				if (_getSearchRecommendQuestionListController == null) {
					_isLoading = true;
					_getSearchRecommendQuestionListController = new GetSearchRecommendQuestionListController(
							this, _currentSelectCourse, _keyword, _currentGrade);
				}
			}
		} else if ("ALL_ALL".equals(_currentSelectState)) {
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseAllQuestionListController = null;
				if (_getCourseAllQuestionListController == null) {
					_isLoading = true;
					_getCourseAllQuestionListController = new GetCourseAllQuestionListController(
							this, _currentSelectCourse, _currentGrade);
				}
			} else {
				_getSearchAnswerQuestionListController = null;
				if (_getSearchAnswerQuestionListController == null) {
					_isLoading = true;
					_getSearchAnswerQuestionListController = new GetSearchAnswerQuestionListController(
							this, _currentSelectCourse, _keyword, _currentGrade,
							true);
				}
			}
		}
	}

	/**
	 * changeState, setGrade and search all reset the list and reload from the first page.
	 */
	public void changeState(String state) {
		_currentSelectState = state;
		setState();
	}

	public void setGrade(int grade) {
		_currentGrade = grade;
		setState();
	}

	public void search(String keywords) {
		_keyword = keywords;
		setState();
	}

	/**
	 * The adapter reads this to choose row colours.
	 */
	public String getCurrentState() {
		return _currentSelectState;
	}

	public void notifyData() {
		_adapter.notifyDataSetChanged();
	}

	/**
	 * Connects the adapter, pull-to-refresh, load-more (skipped while _isLoading), item clicks and
	 * long clicks. Registering for the context menu lets a long click that is not consumed open
	 * the menu.
	 */
	protected void initList() {
		_adapter = new QuestionListAdapterForTec(_context, _homeworkList);

		_lv_content.setAdapter(_adapter);
		_lv_content.setPullLoadEnable(true);
		_lv_content
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						refreshList();
					}

					@Override
					public void onLoadMore() {
						if (_isLoading == false)
							getNextPage();
					}
				});
		_lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not an item, so position p opens _homeworkList.get(p - 1).
				if (_homeworkList.size() > 0 && position - 1 >= 0) {
					((MainActivity) _context).changeToQuestionInfoView(_homeworkList.get(position - 1));
				}
			}
		});
		((MainActivity) _context).registerForContextMenu(_lv_content);
		_lv_content
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Deleted items consume the long click so no context menu opens
						boolean result = true;
						// A press on a live row, or at a position below 1, records the position
						// and returns false so the context menu opens. For example, pressing
						// position 3 stores 3, and the actions then use list index 2. Positions
						// below 1 are stored as 1.
						if (position < 1
								|| _homeworkList.get(position - 1).isDelete == false) {
							_currentPosition = position < 1 ? 1 : position;
							result = false;
						}
						return result;
					}
				});
	}

	/**
	 * Reloads without clearing the rows first, so the old rows stay visible until the response
	 * replaces them, and stamps the header time with the current locale time.
	 */
	private void refreshList() {
		refresh();
		_isRefresh = true;
		TextView tv_time = (TextView) _lv_content
				.findViewById(R.id.xlistview_header_time);
		tv_time.setText(new Date().toLocaleString());
	}

	/**
	 * True gives a pull-style reload that keeps the rows showing, while false does a full reset
	 * with the loading dialog.
	 */
	public void upadate(boolean isLoad) {
		if (isLoad) {
			refreshList();
		} else {
			setState();
		}
	}

	/**
	 * Works on the row recorded by the last long press.
	 */
	public void answerHomework() {
		((MainActivity) _context).changeToAnswerView(_homeworkList
				.get(_currentPosition - 1), false);
	}

	/**
	 * Asks for confirmation first, and only the confirm button sends the long-pressed row's
	 * HomeworkID; the result arrives in onRecommendQuestionSuccess or onRecommendQuestionFaild.
	 */
	public void recommendHomework() {

		MyDialog dialog = new MyDialog(_context);
		dialog.setTitle(_context.getResources()
				.getString(R.string.text_reminder));
		dialog.setContent(_context.getResources().getString(
				R.string.text_you_confirm_recommend_this_problem));
		dialog.setConfirmButton(
				_context.getResources().getString(R.string.confirm),
				new MyDialog.PositiveBtnClickListener() {

					@Override
					public void btnClickConfirm(MyDialog dialog) {
						dialog.dismiss();
						_recommendQuestionController
								.recommendHomework(_homeworkList.get(
										_currentPosition - 1).HomeworkID);

					}
				});
		dialog.show();
	}

	/**
	 * A question with additional homework first loads its history. More than four entries shows a
	 * refusal message instead of the answer view, so four entries opens it and five does not. A
	 * question without additional homework opens the answer view at once.
	 */
	public void answerMore() {
		final HomeworkEntity homeworkEntity = _homeworkList
				.get(_currentPosition - 1);
		if (homeworkEntity.HasAdditinalHomework) {
			_progressDialog.show();
			new GetHistoryQuestionListController(
					new GetQuestionListListener() {

						@Override
						public void onGetQuestionListSuccess(
								final List<HomeworkEntity> list) {
							// Posted through the handler so that dismissing the dialog and
							// navigating run on the handler's thread.
							Runnable r = new Runnable() {
								@Override
								public void run() {
									_progressDialog.dismiss();
									if (list != null && list.size() > 4) {
										DialogUtils.showMsgDialog(_context,
												"追答失败，一个问题最多只能追问或追答5次");
									} else {
										((MainActivity) _context)
												.changeToAnswerView(
														homeworkEntity, true);
									}
								}
							};
							_handler.post(r);
						}

						@Override
						public void onGetQuestionListFailed() {
							Runnable r = new Runnable() {
								@Override
								public void run() {
									_progressDialog.dismiss();
									DialogUtils.showMsgDialog(_context,
											"追答失败，请检查您的网络设置");
								}
							};
							_handler.post(r);
						}
					}).listHistoryHomework(homeworkEntity.HomeworkID);
		} else {
			((MainActivity) _context).changeToAnswerView(homeworkEntity, true);
		}

	}

	/**
	 * Asks for the page after the loaded rows by passing the row count plus one. For example, 20
	 * loaded rows requests 21. In ALL_ALL the deleted entries dropped so far count as rows.
	 */
	protected void getNextPage() {
		// Appends rather than replaces. The controller for the current state and keyword must
		// already have been built by refresh, or the call dereferences null.
		_isRefresh = false;
		if ("ALL_UNANSWERED".equals(_currentSelectState)) {
			_isLoading = true;
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseUnAnswerQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			} else {
				_getSearchUnAnswerQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			}
		} else if ("ALL_ANSWERED".equals(_currentSelectState)) {
			_isLoading = true;
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseAnswerQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			} else {
				_getSearchAnswerQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			}
		} else if ("ALL_RECOMMEND".equals(_currentSelectState)) {
			_isLoading = true;
			if (TextUtils.isEmpty(_keyword)) {
				_getCourseRecommendQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			} else {
				_getSearchRecommendQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			}
		} else if ("ALL_ALL".equals(_currentSelectState)) {
			_isLoading = true;
			if (TextUtils.isEmpty(_keyword)) {
				// With 18 rows shown and 2 deleted entries dropped, the request asks for 21.
				_getCourseAllQuestionListController
						.getNextPage(_homeworkList.size() + _deletedCount + 1);
			} else {
				_getSearchAnswerQuestionListController
						.getNextPage(_homeworkList.size() + _deletedCount + 1);
			}
		}
	}

	@Override
	public void onGetQuestionListSuccess(final List<HomeworkEntity> list) {
		_progressDialog.dismiss();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// A refresh also resets the deleted count, so ALL_ALL offsets start again from the
				// first page.
				if (_isRefresh) {
					_homeworkList.clear();
					_deletedCount = 0;
				}
				// Removes deleted entries from the received list in place, and i-- rechecks the
				// element that shifts into slot i. For example, [deleted, deleted, kept] removes
				// both and adds 2 to _deletedCount.
				if (list != null && list.size() > 0
						&& _currentSelectState.equals("ALL_ALL")) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isDelete) {
							list.remove(i);
							i--;
							_deletedCount++;
						}
					}
				}
				_homeworkList.addAll(list);
				_isLoading = false;
				_adapter.notifyDataSetChanged();
				_lv_content.stopLoadMore();
				_lv_content.stopRefresh();
				// In ALL_ALL a page made only of deleted entries is empty after filtering and also
				// shows this toast.
				if (list.size() == 0) {
					Toast.makeText(_context, "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		_handler.post(r);
	}

	/**
	 * Leaves the rows as they were and clears _isLoading so that load-more can be tried again.
	 */
	@Override
	public void onGetQuestionListFailed() {
		// 数据加载失败
		Runnable r = new Runnable() {
			@Override
			public void run() {
				_progressDialog.dismiss();
				_isLoading = false;
				_lv_content.stopLoadMore();
				_lv_content.stopRefresh();
			}
		};
		_handler.post(r);
	}

	/**
	 * Recommend results only show a toast on success or a message dialog on failure, posted to the
	 * handler's thread; the list is not reloaded.
	 */
	@Override
	public void onRecommendQuestionSuccess() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(_context, "推荐成功", Toast.LENGTH_SHORT).show();
			}
		};
		_handler.post(r);
	}

	@Override
	public void onRecommendQuestionFaild() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				DialogUtils.showMsgDialog(_context, "推荐失败,请检查网络状况或刷新后重试");
			}
		};
		_handler.post(r);
	}
}
