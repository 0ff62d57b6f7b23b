/*
 * Shows the homework question list and fetches its pages over the network, picking a list
 * controller from three inputs: the state string (unanswered, answered, recommended or all), the
 * selected course (Constants.COURSE_ALL for the whole school) and the search keyword. getView
 * inflates the layout once, connects the adapter and listeners in initList, and then setState
 * clears the list and calls refresh, which builds a new controller for the current inputs. Later
 * load-more calls reuse that controller through getNextPage, so refresh must run after any change
 * of the inputs. Results come back through the listener callbacks, which post UI work to _handler
 * and either replace or append to the list depending on _isRefresh. Long presses record
 * _currentPosition, which deleteHomework, updateHomework and askMore then use to pick their
 * question.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview;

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
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.GetHistoryQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseAllQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseRecommendQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetCourseUnAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetQuestionListListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetSearchAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetSearchRecommendQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetSearchUnAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetTotalAllQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetTotalAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetTotalRecommendQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetTotalUnAnswerQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.DeleteAdditionalHomeworkController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.DeleteQuestionController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.DeleteQuestionListener;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问题列表内容试图
 * 
 */
public class QuestionListContentView extends BasicView implements
		GetQuestionListListener, DeleteQuestionListener {

	// ---------------------------字段--------------------------------

	/**
	 * 问题列表容器
	 */
	protected XListView _lv_content;
	/**
	 * 获取一校问题列表控制器
	 */
	protected GetTotalUnAnswerQuestionListController _getTotalUnAnswerQuestionListController;
	/**
	 * 获取本班问题列表控制器
	 */
	protected GetCourseUnAnswerQuestionListController _getCourseUnAnswerQuestionListController;
	/**
	 * 问题列表适配器
	 */
	protected QuestionListAdapter _adapter;
	/**
	 * 主线程Handler
	 */
	protected Handler _handler = new Handler();
	/**
	 * 是否刷新
	 */
	protected boolean _isRefresh;
	/**
	 * 当前选中项的位置
	 */
	protected int _currentPosition = 1;
	/**
	 * 是否正在加载
	 */
	protected boolean _isLoading = false;
	/**
	 * 搜索关键字
	 */
	protected String _keyword;
	/**
	 * 当前选中的状态
	 */
	protected String _currentSelectState = "ALL_UNANSWERED";
	/**
	 * 当前选中的班级id
	 */
	protected int _currentSelectCourse = Constants.COURSE_ALL;
	/**
	 * 当前年级
	 */
	protected int _currentGrade = App.getInstance().getUserEntity().Grade;
	/**
	 * 获取搜索未答问题列表控制器
	 */
	protected GetSearchUnAnswerQuestionListController _getSearchUnAnswerQuestionListController;
	/**
	 * 获得全校已答问题列表控制器
	 */
	protected GetTotalAnswerQuestionListController _getTotalAnswerQuestionListController;
	/**
	 * 获得本班已答问题列表控制器
	 */
	protected GetCourseAnswerQuestionListController _getCourseAnswerQuestionListController;
	/**
	 * 获得已答问题搜索列表控制器
	 */
	protected GetSearchAnswerQuestionListController _getSearchAnswerQuestionListController;
	/**
	 * 获得全校推荐问题列表控制器
	 */
	protected GetTotalRecommendQuestionListController _getTotalRecommendQuestionListController;
	/**
	 * 获得本班推荐问题列表控制器
	 */
	protected GetCourseRecommendQuestionListController _getCourseRecommendQuestionListController;
	/**
	 * 获得搜索推荐问题列表控制器
	 */
	protected GetSearchRecommendQuestionListController _getSearchRecommendQuestionListController;
	/**
	 * 获得所有全校问题列表控制器
	 */
	protected GetTotalAllQuestionListController _getTotalAllQuestionListController;
	/**
	 * 获得所有本班问题列表控制器
	 */
	protected GetCourseAllQuestionListController _getCourseAllQuestionListController;
	/**
	 * 删除问题控制器
	 */
	protected DeleteQuestionController _deleteQuestionController = new DeleteQuestionController(
			this);
	/**
	 * 正在删除的问题
	 */
	protected HomeworkEntity _deletingHomework;
	/**
	 * 问题列表
	 */
	protected List<HomeworkEntity> _homeworkList = new ArrayList<HomeworkEntity>();
	/**
	 * 数据加载框
	 */
	protected LoadDialog _progressDialog = new LoadDialog(App.getInstance()
			.getContext());

	// ---------------------------属性--------------------------------

	/**
	 * 获取选中班级
	 */
	public int getCourseId() {
		// Constants.COURSE_ALL stands for the whole-school list; any other value is a course id
		// that was passed to changeCourse.
		return _currentSelectCourse;
	}

	// ---------------------------构造函数--------------------------------
	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	public QuestionListContentView(Context context) {

		// The field initializers run right after this super call, so _handler belongs to the
		// thread that builds this view and _currentGrade is read from the current user at that
		// moment.
		super(context);

		// 设置数据加载框
		_progressDialog.setCancelable(false);
		// The dialog cannot be cancelled by the user, so only the list or history callbacks close
		// it.
		_progressDialog
				.setContent(App
						.getInstance()
						.getContext()
						.getResources()
						.getString(
								R.string.text_is_to_get_the_dat));
	}

	/**
	 * 获取试图
	 */
	@Override
	public View getView() {

		// The view is built only once; later calls return the same inflated view without reloading
		// the list.
		if (_view == null) {

			// 填充视图
			_view = View.inflate(_context,
					R.layout.layout_questionlist_content_view, null);

			// 初始化试图控件
			_lv_content = (XListView) _view
					.findViewById(R.id.lv_questionlist_content);

			// 初始化问题列表
			initList();

			// 设置视图
			setState();

		}

		return _view;
	}

	// ---------------------------函数--------------------------------

	/**
	 * 通过当前显示的状态，改变获取列表方式
	 */
	protected void setState() {

		// 设置刷新为true
		_isRefresh = true;

		// 清空列表
		_homeworkList.clear();

		// 开启获取列表框
		_progressDialog.show();

		// 停止列表刷新
		_lv_content.stopLoadMore();
		// Any pull or load-more animation still running is stopped, because the list is about to
		// be replaced by a fresh first load.
		_lv_content.stopRefresh();

		// 开始刷新
		refresh();

		// 更新视图
		_adapter.notifyDataSetChanged();

	}

	/**
	 * 刷新
	 */
	protected void refresh() {

		// Each of the four states has a search branch (non-empty keyword) and two normal branches
		// (whole school or one course), and every branch sets _isLoading before building its
		// controller so that onLoadMore will not start a second request.
		if ("ALL_UNANSWERED".equals(_currentSelectState)) {

			// 判断是否搜索
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是否是一校列表还是本班列表
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获得全校问题列表
					_getTotalUnAnswerQuestionListController = null;
					_isLoading = true;
					_getTotalUnAnswerQuestionListController = new GetTotalUnAnswerQuestionListController(
							this, _currentGrade, false);
					// The first request passes 1; getNextPage later passes the list size plus one
					// from the same controller.
					_getTotalUnAnswerQuestionListController.getNextPage(1);
				} else {

					// 获得本班问题列表
					_getCourseUnAnswerQuestionListController = null;
					_isLoading = true;
					_getCourseUnAnswerQuestionListController = new GetCourseUnAnswerQuestionListController(
							this, _currentSelectCourse, _currentGrade, false);
					_getCourseUnAnswerQuestionListController.getNextPage(1);
				}
			} else {

				// 返回搜索问题列表
				_getSearchUnAnswerQuestionListController = null;
				_isLoading = true;
				_getSearchUnAnswerQuestionListController = new GetSearchUnAnswerQuestionListController(
						this, _currentSelectCourse, _keyword, _currentGrade,
						false);
			}

		} else if ("ALL_ANSWERED".equals(_currentSelectState)) {

			// 判断是否搜索
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是否是一校列表还是本班列表
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获取全校已答问题列表
					_getTotalAnswerQuestionListController = null;
					_isLoading = true;
					_getTotalAnswerQuestionListController = new GetTotalAnswerQuestionListController(
							this, _currentGrade);
				} else {

					// 获取本班已答问题列表
					_getCourseAnswerQuestionListController = null;
					_isLoading = true;
					_getCourseAnswerQuestionListController = new GetCourseAnswerQuestionListController(
							this, _currentSelectCourse, _currentGrade, false);
				}
			} else {

				// 获取搜索已答问题列表
				_getSearchAnswerQuestionListController = null;
				_isLoading = true;
				_getSearchAnswerQuestionListController = new GetSearchAnswerQuestionListController(
						this, _currentSelectCourse, _keyword, _currentGrade,
						false);
			}
		} else if ("ALL_RECOMMEND".equals(_currentSelectState)) {

			// 判断是否搜索还是正常显示
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是获得全校问题列表还是本班问题列表
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获得全校推荐问题列表
					_getTotalRecommendQuestionListController = null;
					_isLoading = true;
					_getTotalRecommendQuestionListController = new GetTotalRecommendQuestionListController(
							this, _currentGrade);
				} else {

					// 获得本班推荐问题列表
					_getCourseRecommendQuestionListController = null;
					_isLoading = true;
					_getCourseRecommendQuestionListController = new GetCourseRecommendQuestionListController(
							this, _currentSelectCourse, _currentGrade);
				}
			} else {

				// 获得搜索推荐问题列表

				_getSearchRecommendQuestionListController = null;
				// The search, all-school and all-course controllers of the recommended and all
				// states are built again on each refresh, so getNextPage always works with the one
				// for the current keyword and course.
				if (_getSearchRecommendQuestionListController == null) {
					_isLoading = true;
					_getSearchRecommendQuestionListController = new GetSearchRecommendQuestionListController(
							this, _currentSelectCourse, _keyword, _currentGrade);
				}
			}
		} else if ("ALL_ALL".equals(_currentSelectState)) {

			// 判断是否搜索还是正常显示
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是获得全校问题列表还是本班问题列表
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获得所有全校问题列表
					_getTotalAllQuestionListController = null;
					if (_getTotalAllQuestionListController == null) {
						_isLoading = true;
						_getTotalAllQuestionListController = new GetTotalAllQuestionListController(
								this, _currentGrade);
					}

				} else {

					// 获得所有本班问题列表
					_getCourseAllQuestionListController = null;
					if (_getCourseAllQuestionListController == null) {
						_isLoading = true;
						_getCourseAllQuestionListController = new GetCourseAllQuestionListController(
								this, _currentSelectCourse, _currentGrade);
					}
				}
			} else {

				// 获得搜索的所有问题列表(使用已答搜索列表控制器)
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
	 * 改变列表显示状态
	 * 
	 * @param state
	 *            需要改变的状态
	 */
	public void changeState(String state) {
		// Any state string can be stored, but only the four values checked in refresh and
		// getNextPage start a request.
		_currentSelectState = state;
		setState();
	}

	/**
	 * 改变班级
	 * 
	 * @param courseId
	 *            需要改变的班级id
	 */
	public void changeCourse(int courseId) {
		// Changing the course starts over from the first load, so the course list never mixes with
		// items from the previous course.
		_currentSelectCourse = courseId;
		setState();
	}

	/**
	 * 按关键字搜索
	 * 
	 * @param keyword
	 *            关键字
	 */
	public void search(String keyword) {
		// A null or empty keyword takes the non-search branches, because TextUtils.isEmpty treats
		// both as empty; any other text switches to the search controllers.
		_keyword = keyword;
		setState();
	}

	/**
	 * 获得当前状态
	 */
	public String getCurrentState() {
		// The adapter reads this value for each row it draws to choose the text colors.
		return _currentSelectState;
	}

	/**
	 * 通知更新数据
	 */
	public void notifyData() {
		// Only redraws the rows from the current list; it fetches nothing.
		_adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化问题列表
	 */
	protected void initList() {

		// 实例化适配器并连接
		_adapter = new QuestionListAdapter(_context, _homeworkList);
		// The adapter gets the same list object that setState clears and the callbacks fill, so
		// these changes only need a notifyDataSetChanged call.
		_lv_content.setAdapter(_adapter);
		// Enables the load-more footer whose onLoadMore handler below fetches the next page.
		_lv_content.setPullLoadEnable(true);
		_lv_content.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// A pull-down refresh reloads from the first load without clearing the list first,
				// so the old rows stay visible until the new ones arrive.
				refreshList();
			}

			@Override
			public void onLoadMore() {
				// 判断不是正在加载中
				if (_isLoading) {
					// While a request is still running, further load-more events are ignored;
					// _isLoading goes back to false in both list callbacks.
					return;
				}
				// 获得下一页
				getNextPage();
			}
		});

		// 短按ListView中的item,显示此问题详情
		_lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions start one above list indexes here, so position 1 opens item 0,
				// and position 0 or an empty list opens nothing.
				if (_homeworkList.size() > 0 && (position - 1) >= 0) {
					((MainActivity) _context).changeToQuestionInfoView(_homeworkList
							.get(position - 1));
				}
			}
		});

		// 长按ListView中的item,显示操作对话框(已删除的问题不显示)
		_lv_content
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Returning true consumes the long press, so the context menu registered
						// in initList does not open for a deleted question.
						if (position >= 1) {
							if (_homeworkList.get(position - 1).isDelete) {
								return true;
							}
						}
						// The position is stored for the context menu actions, which read index
						// _currentPosition - 1; a long press at position 3 selects item 2, and
						// position 0 is raised to 1, which selects item 0.
						_currentPosition = position >= 1 ? position : 1;
						return false;
					}
				});

		// 给listview注册一个上下文菜单
		((MainActivity) _context).registerForContextMenu(_lv_content);

	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// _isRefresh is set to true so the success callback clears the old items before adding the
		// new ones instead of appending.
		refresh();
		_isRefresh = true;

		// 获得时间tv
		TextView tv_time = (TextView) _lv_content
				.findViewById(R.id.xlistview_header_time);

		// 实例化获取日期
		Date date = new Date();
		// 设置文字
		tv_time.setText(date.toLocaleString());
	}

	/**
	 * 更新视图
	 * 
	 * @param isRefresh
	 *            是否是刷新
	 */
	public void upadate(boolean isRefresh) {

		// 是否是点击刷新
		if (isRefresh) {
			// A refresh keeps the current items on screen until the reply arrives, while the other
			// branch clears the list and shows the load dialog.
			refreshList();
		} else {
			setState();
		}
	}

	/**
	 * 删除问题
	 */
	public void deleteHomework() {

		// 实例化对话框
		MyDialog dialog = new MyDialog(_context);
		// 设置标题
		dialog.setTitle(_context.getResources()
				.getString(R.string.text_reminder));
		// 设置内容
		dialog.setContent(_context.getResources()
				.getString(R.string.text_you_confirm_delete_question));
		// 设置确定按钮
		dialog.setConfirmButton(
				_context.getResources()
						.getString(R.string.confirm),
				new MyDialog.PositiveBtnClickListener() {
					@Override
					public void btnClickConfirm(MyDialog dialog) {
						// The question is looked up only after the user confirms, using the
						// position stored by the last long press.
						dialog.dismiss();

						// 获得选中的问题
						HomeworkEntity homeworkEntity = _homeworkList
								.get(_currentPosition - 1);
						// The entity itself is kept so that onDeleteQuestionSuccess can remove it
						// by identity rather than by position.
						_deletingHomework = homeworkEntity;
						// 判断是否有追问
						if (homeworkEntity.HasAdditinalHomework) {
							// 有追问,调用删除追问控制器
							DeleteAdditionalHomeworkController deleteAdditionalHomeworkController = new DeleteAdditionalHomeworkController(
									QuestionListContentView.this);
							deleteAdditionalHomeworkController
									.delete(homeworkEntity);
						} else {
							// 没有追问,调用删除问题控制器
							_deleteQuestionController.delete(homeworkEntity);
						}

					}
				});
		dialog.setCancelButton(
				_context.getResources()
						.getString(R.string.cancel),
				new MyDialog.PositiveBtnClickListener() {
					@Override
					public void btnClickConfirm(MyDialog dialog) {
						dialog.dismiss();
					}
				});
		// Nothing is deleted until the confirm button is pressed; cancel only closes the dialog.
		dialog.show();

	}

	/**
	 * 修改问题
	 */
	public void updateHomework() {

		// The question at the last long-pressed position is passed on together with the update
		// mode string.
		HomeworkEntity homeworkEntity = _homeworkList.get(_currentPosition - 1);
		((MainActivity) _context).changeToNewQuestionView(homeworkEntity,
				"STATE_UPDATE");
	}

	/**
	 * 追问
	 */
	public void askMore() {
		// 获得选中问题的信息
		final HomeworkEntity homeworkEntity = _homeworkList
				.get(_currentPosition - 1);

		// 判断是否已有追问
		if (homeworkEntity.HasAdditinalHomework) {

			// 获取历史问题列表,判断追问次数
			GetHistoryQuestionListController getHistoryQuestionListController = new GetHistoryQuestionListController(
					new GetQuestionListListener() {

						@Override
						public void onGetQuestionListSuccess(
								final List<HomeworkEntity> list) {
							Runnable runnable = new Runnable() {

								@Override
								public void run() {
									_progressDialog.dismiss();

									// More than four earlier questions (five or more) blocks a new
									// append; with four the user still goes on to the append
									// screen.
									if (list != null && list.size() > 4) {
										DialogUtils.showMsgDialog(_context, "追问失败，一个问题最多只能追问5次");
									} else {

										((MainActivity) _context)
												.changeToNewQuestionView(
														homeworkEntity,
														"STATE_APPEND");
									}
								}
							};
							// Both history callbacks post their dialog work to _handler, so it
							// runs on the thread that built this view.
							_handler.post(runnable);
						}

						@Override
						public void onGetQuestionListFailed() {
							Runnable runnable = new Runnable() {

								@Override
								public void run() {
									_progressDialog.dismiss();
									DialogUtils.showMsgDialog(_context, "追问失败，请检查您的网络设置");
								}
							};
							_handler.post(runnable);
						}
					});
			// 开始加载
			_progressDialog.show();
			// 获得历史问题列表
			getHistoryQuestionListController
					.listHistoryHomework(homeworkEntity.HomeworkID);
		} else {

			// 跳转到追问界面
			((MainActivity) _context).changeToNewQuestionView(homeworkEntity,
					"STATE_APPEND");
		}

	}

	/**
	 * 获得下一页
	 */
	protected void getNextPage() {

		// With _isRefresh false the success callback appends to the current list; the controller
		// used is the one the last refresh built for the same state, course and keyword, called
		// with the list size plus one, so after 20 items it passes 21.
		_isRefresh = false;

		// 判断是否是未答列表
		if ("ALL_UNANSWERED".equals(_currentSelectState)) {

			// 设置正在加载为true
			_isLoading = true;

			// 判断是否搜索
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是一校列表还是本班列表
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获取全校下一页列表
					_getTotalUnAnswerQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				} else {

					// 获得本班下一页列表
					_getCourseUnAnswerQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				}
			} else {

				// 获得下一页搜索的未答问题列表
				_getSearchUnAnswerQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			}
		} else if ("ALL_ANSWERED".equals(_currentSelectState)) {

			// 设置正在加载为true
			_isLoading = true;

			// 判断是否搜索还是正常状态
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是全校列表还是本班列表
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获得全校已答列表
					_getTotalAnswerQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				} else {

					// 获得本班已答列表
					_getCourseAnswerQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				}
			} else {

				// 获得已答搜索列表
				_getSearchAnswerQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			}
		} else if ("ALL_RECOMMEND".equals(_currentSelectState)) {

			// 设置正在加载为true
			_isLoading = true;

			// 判断是否搜索推荐列表
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是全校问题还是本班问题
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获得全校推荐列表
					_getTotalRecommendQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				} else {

					// 获得本班推荐列表
					_getCourseRecommendQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				}
			} else {

				// 获得推荐搜索问题列表
				_getSearchRecommendQuestionListController
						.getNextPage(_homeworkList.size() + 1);
			}
		} else if ("ALL_ALL".equals(_currentSelectState)) {

			// 设置正在加载为true
			_isLoading = true;

			// 判断是否搜索还是正常获得下页
			if (TextUtils.isEmpty(_keyword)) {

				// 判断是获得一校下一页还是本班下一页
				if (_currentSelectCourse == Constants.COURSE_ALL) {

					// 获得全校下一页列表
					_getTotalAllQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				} else {

					// 获得本班下一页列表
					_getCourseAllQuestionListController
							.getNextPage(_homeworkList.size() + 1);
				}
			} else {

				// 获得搜索下页列表
				_getSearchAnswerQuestionListController.getNextPage(_homeworkList
						.size() + 1);
			}
		}
	}

	// ---------------------------回调函数--------------------------------
	/**
	 * 获得问题列表请求成功
	 */
	@Override
	public void onGetQuestionListSuccess(final List<HomeworkEntity> list) {

		// 关闭数据加载框
		_progressDialog.dismiss();

		// 回到主线程更新ui
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// 是否是刷新
				if (_isRefresh) {
					// A refresh or a new state replaces the list; a load-more leaves the existing
					// items in place.
					_homeworkList.clear();
				}

				// The new items are always added at the end, so load-more pages keep their order.
				_homeworkList.addAll(list);
				// Clearing the flag here lets the next load-more event through.
				_isLoading = false;
				_adapter.notifyDataSetChanged();
				_lv_content.stopLoadMore();
				_lv_content.stopRefresh();

				// An empty reply still stops the animations above and only tells the user that no
				// more items came back.
				if (list.size() == 0) {
					Toast.makeText(_context, "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		_handler.post(runnable);
	}

	/**
	 * 获得问题列表请求失败
	 */
	@Override
	public void onGetQuestionListFailed() {

		// 回到主线程更新ui
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// 关闭数据加载框
				_progressDialog.dismiss();

				// 设置是否正在加载为false
				_isLoading = false;

				// 取消刷新页面
				_lv_content.stopLoadMore();
				// The list is left as it was; the user can pull or load more again because
				// _isLoading is now false.
				_lv_content.stopRefresh();
			}
		};
		_handler.post(runnable);
	}

	/**
	 * 删除问题成功
	 */
	@Override
	public void onDeleteQuestionSuccess() {
		// 修改UI必须回到主线程
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// This removes the question whose delete was confirmed, wherever the list has
				// moved it meanwhile.
				_homeworkList.remove(_deletingHomework);
				// Redraws after the removal so the deleted question's row disappears.
				_adapter.notifyDataSetChanged();
				Toast.makeText(_context, "删除成功", Toast.LENGTH_SHORT).show();
			}
		};
		_handler.post(runnable);
	}

	/**
	 * 删除问题失败
	 */
	@Override
	public void onDeleteQuestionFaild() {

		// 修改UI必须回到主线程
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The list is left unchanged, so the question stays visible after a failed delete.
				DialogUtils.showMsgDialog(_context, "删除失败,请检查网络状况");
			}
		};
		_handler.post(runnable);
	}

}
