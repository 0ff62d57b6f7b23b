package com.pellarex.homeworkhelpforphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.ChangeHomeworkBusyStateController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.ChangeHomeworkBusyStateListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.CheckHomeworkIsAnsweredController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.CheckHomeworkIsAnsweredListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.CheckHomeworkIsBusyController;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller.CheckHomeworkIsBusyListener;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDataBase;
import com.pellarex.homeworkhelpforphone.imagecrop.ImageCrop;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.appupdate.UpdateManager;
import com.pellarex.homeworkhelpforphone.service.counthomework.CountAnswerHomeworkService;
import com.pellarex.homeworkhelpforphone.service.counthomework.CountUnanswerHomeworkService;
import com.pellarex.homeworkhelpforphone.utility.FileUtils;
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.answerview.AnswerView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.NewQuestionView;
import com.pellarex.homeworkhelpforphone.view.questioninfoview.QuestionInfoView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.QuestionListView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview.QuestionListContentView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec.QuestionListContentViewForTec;
import com.pellarex.homeworkhelpforphone.view.userinfoview.UserInfoView;
import com.pellarex.homeworkhelpforphone.view.userloginview.UserLoginView;
import com.pellarex.homeworkhelpforphone.view.userregistview.UserRegistView;
import com.pellarex.homeworkhelpforphone.view.userupdateview.UserUpdateView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MainActivity extends Activity{
	protected FrameLayout _contentview;
	protected UserLoginView _userLoginView;
	protected UserRegistView _userRegistView;
	protected UserInfoView _userInfoView;
	protected UserUpdateView _userUpdateView;
	protected QuestionListView _questionListView;
	protected QuestionInfoView _questionInfoView;
	protected NewQuestionView _newQuestionView;
	protected AnswerView _answerView;
	protected View _currentView;
	protected String _current_view;
	
	//图片保存路径
	private String _imageSavePath;
	
	//数据库
	private UserInfoDataBase _userInfoDataBase;
	
	private MyDialog _dialog;
	private Boolean isShow = false;
	private MyDialog _privilegeDialog;
	// 广播接收器
	private MainBroadcastReceiver _mainBroadCastReceiver;
	/*
	 * 当前主页面显示的view的常量
	 */
	public static final String VIEW_USER_LOGIN = "view_user_login";
	public static final String VIEW_USER_REGIST = "view_user_regist";
	public static final String VIEW_USER_INFO = "view_user_info";
	public static final String VIEW_USER_UPDATE = "view_user_update";
	public static final String VIEW_QUESTIONLIST = "view_questionlist";
	public static final String VIEW_QUESTIONINFO = "view_questioninfo";
	public static final String VIEW_NEWQUESTION = "view_newquestion";
	public static final String VIEW_ANSWER = "view_answer";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().init(this);
		//将当前窗口的音量大小与系统音量关联起来，程序里面音量会随着系统音量变化而变化
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initImageLoader();
		setContentView(R.layout.activity_main);
		
		// 创建ImageCrop保存图片文件夹
		createImageCrop();
		// 检查更新
		checkUpdate();
		//注册广播
		registerMainReceiver();
		_userInfoDataBase = new UserInfoDataBase(this);
		_contentview = (FrameLayout)findViewById(R.id.layout_content_main_activity);
		_userLoginView = new UserLoginView(this,null,null);
		_userRegistView = new UserRegistView(this);

		// 如果存在数据库并且数据不为空则直接登陆进去
		if (_userInfoDataBase != null) {
			UserEntity userEntity = _userInfoDataBase.getUserEntity();
			if (userEntity != null) {
				App.getInstance().setUserEntity(userEntity);
				_questionListView = null;
				App.getInstance().createQuestionListView();
				_questionListView = App.getInstance().getQuestionListView();
				_contentview.removeAllViews();
				_contentview.addView(_questionListView.getView());
				_currentView = _questionListView.getView();
				_current_view = VIEW_QUESTIONLIST;
				
				startCountService();
				initIntent();
				
			}else {
				_contentview.addView(_userLoginView.getView());
				_currentView = _userLoginView.getView();
			}
		}else {
			_contentview.addView(_userLoginView.getView());
			_currentView = _userLoginView.getView();
		}
	}
	
	private void initIntent(){
		Intent _intent = getIntent();
		if (_intent==null) return;
		if (App.getInstance().getUserEntity()==null) return;
		String action = _intent.getAction();
		if (action == null) return;
		if (action.equals("new_message")) {
			if(App.getInstance().getQuestionListView() == null) return;
			if (App.getInstance().getQuestionListView().getBottomView() != null) {
				if (App.getInstance().getUserEntity().IsTeacher) {
					App.getInstance().getQuestionListView().getBottomView().changeToUnAnswer();
				}else {
					App.getInstance().getQuestionListView().getBottomView().changeToAnswer();
				}
			}
		}
	}
	
	//注册广播
	private void registerMainReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.pellarex.homeWorkForPhone_user_privilege");
		myIntentFilter.addAction("com.pellarex.change_unanswer_flag");
		myIntentFilter.addAction("com.pellarex.change_answer_flag");
		_mainBroadCastReceiver = new MainBroadcastReceiver();
		registerReceiver(_mainBroadCastReceiver, myIntentFilter);
	}
	
	// 创建ImageCrop保存图片文件夹
	private void createImageCrop(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File("/sdcard/HomeWorkHelp/ImageCrop");
				if (!file.mkdirs()) {
					FileUtils.RecursionDeleteFile("/sdcard/HomeWorkHelp/ImageCrop");
				}
				file.mkdirs();
			}
		});
		thread.start();
	}
	
	
	// 检查更新
	private void checkUpdate() {
		UpdateManager updateManager = new UpdateManager(this);
		updateManager.checkUpdate();
	}

	// 初始化图片加载器
	private void initImageLoader() {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.white)            //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_head_default)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_head_default)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory()                        //设置下载的图片是否缓存在内存中
				.cacheOnDisc()                         //设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
				.resetViewBeforeLoading()               //设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();                               //构建完成

		// 这个类配置加载图片的选项
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				// 内存缓存图片的最大宽高
				.memoryCacheExtraOptions(Utils.dip2px(this, 150f), Utils.dip2px(this, 100f))
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// 队列处理类型
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// 设置内存不缓存LRU算法或时间顺序相同的多个尺寸的图片变种
				.denyCacheImageMultipleSizesInMemory()
				// 内存缓存的最大字节数.
				.memoryCacheSize(5 * 1024 * 1024)
				// 第一个参数表示缓存图片可以最大使用的内存
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				// 设置磁盘缓存工具类
				.discCache(new UnlimitedDiscCache(cacheDir))
				//硬盘对应文件名的细节保护类
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.discCacheFileCount(100) //缓存的文件数量
				//设置硬盘缓存大小
				.discCacheSize(50 * 1024 * 1024)
				.imageDownloader(new BaseImageDownloader(this, 10 * 1000, 30 * 1000)) // connectTimeout(10 s), readTimeout(30 s)超时时间
				.imageDecoder(new BaseImageDecoder()) // 默认的图片解码器
				.defaultDisplayImageOptions(options)            //设置图片下载与显示的配置
				.enableLogging() // 打开日志
				.build();   // 开始构建
		
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
	}
	
	//启动在后台不断查询数据库的服务
	public void startCountService(){
		if(App.getInstance().isTeacher()){
			startService(new Intent(MainActivity.this, CountUnanswerHomeworkService.class));
		}else{
			startService(new Intent(MainActivity.this, CountUnanswerHomeworkService.class));
			startService(new Intent(MainActivity.this, CountAnswerHomeworkService.class));
		}
	}
	//停止在后台不断查询数据库的服务
	public void stopCountService(){
		if(App.getInstance().isTeacher()){
			stopService(new Intent(MainActivity.this, CountUnanswerHomeworkService.class));
		}else{
			stopService(new Intent(MainActivity.this, CountAnswerHomeworkService.class));
			stopService(new Intent(MainActivity.this, CountUnanswerHomeworkService.class));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent==null) return;
		if (App.getInstance().getUserEntity()==null) return;
		String action = intent.getAction();
		if (action == null) return;
		if (action.equals("new_message")) {
			if(App.getInstance().getQuestionListView() == null) return;
			if (App.getInstance().getQuestionListView().getBottomView() != null) {
				if (App.getInstance().getUserEntity().IsTeacher) {
					App.getInstance().getQuestionListView().getBottomView().changeToUnAnswer();
				}else {
					App.getInstance().getQuestionListView().getBottomView().changeToAnswer();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		//每次销毁程序都直接将登陆状态保存为未登录
		SharedPreferencesUtils.save(this, "islogin", false);
		// 销毁页面时删除ImageCrop文件夹里面的图片
		FileUtils.RecursionDeleteFile(new File("/sdcard/HomeWorkHelp/ImageCrop"));
		if (_mainBroadCastReceiver != null) {
			unregisterReceiver(_mainBroadCastReceiver);
		}
		super.onDestroy();
	}
	
	public String getCurrentView() {
		return _current_view;
	}
	
	/*
	 * 转到UserLoginView--从userregistview转向userloginview
	 */
	public void changeToUserLoginView(String userName,String passWord) {
		if (_userLoginView == null) {
			_userLoginView = new UserLoginView(this, userName, passWord);
		}
		_contentview.removeAllViews();
		_contentview.addView(_userLoginView.getView());
		_currentView = _userLoginView.getView();
		_current_view = VIEW_USER_LOGIN;
	}
	
	/*
	 * 转到UserRegistView--从userloginview转向userregistview
	 */
	public void changeToUserRegistView() {
		_userLoginView = null;
		if (_userRegistView == null) {
			_userRegistView = new UserRegistView(this);
		}
		_contentview.removeAllViews();
		_contentview.addView(_userRegistView.getView());
		_currentView = _userRegistView.getView();
		_current_view = VIEW_USER_REGIST;
	}
	
	/*
	 * 转到QuestionListView--从userloginview或answerview转向questionlistview
	 */
	public void changeToQuestionListView() {
		if (_answerView != null && _currentView == _answerView.getView()) {
			new ChangeHomeworkBusyStateController(
					_answerView.getHomeworkEntity().HomeworkID,
					new ChangeHomeworkBusyStateListener() {
						
						@Override
						public void onChangeBusyStateSuccess() {
							hideSoftKeyboard();
							_questionListView = null;
							App.getInstance().createQuestionListView();
							_questionListView = App.getInstance().getQuestionListView();
							_contentview.removeAllViews();
							_contentview.addView(_questionListView.getView());
							_currentView = _questionListView.getView();
							_current_view = VIEW_QUESTIONLIST;
							
							Intent intent = new Intent();
							intent.setAction("change_corner_flag_count");
							sendBroadcast(intent);
						}
					});
		}else {
			hideSoftKeyboard();
			_questionListView = null;
			App.getInstance().createQuestionListView();
			_questionListView = App.getInstance().getQuestionListView();
			_contentview.removeAllViews();
			_contentview.addView(_questionListView.getView());
			_currentView = _questionListView.getView();
			_current_view = VIEW_QUESTIONLIST;
		}
	}
	
	/*
	 * 转到QuestionInfoView--从questionlistview转向questioninfoview
	 */
	public void changeToQuestionInfoView(HomeworkEntity homeworkEntity) {
		hideSoftKeyboard();
		_questionInfoView = null;
		_questionListView.getView().setVisibility(View.GONE);
		App.getInstance().createQuestionInfoView(homeworkEntity);
		_questionInfoView = App.getInstance().getQuestionInfoView();
		_contentview.addView(_questionInfoView.getView());
		_currentView = _questionInfoView.getView();
		_current_view = VIEW_QUESTIONINFO;
		
		Intent intent = new Intent();
		intent.setAction("change_corner_flag_count");
		sendBroadcast(intent);
	}
	
	/*
	 * 转到NewQuestionView--从questionlistview转向newquestionview
	 */
	public void changeToNewQuestionView(int courseId) {
		hideSoftKeyboard();
		_newQuestionView = null;
		App.getInstance().createNewQuestionView(courseId);
		_newQuestionView = App.getInstance().getNewQuestionView();
		_contentview.removeAllViews();
		_contentview.addView(_newQuestionView.getView());
		_currentView = _newQuestionView.getView();
		_current_view = VIEW_NEWQUESTION;
	}
	
	/*
	 * 转到NewQuestionView--从answerview转向newquestionview(更新作业或追问)
	 */
	public void changeToNewQuestionView(HomeworkEntity homeworkEntity,String pageType) {
		hideSoftKeyboard();
		_newQuestionView = null;
		App.getInstance().createNewQuestionView(this, homeworkEntity,pageType);
		_newQuestionView = App.getInstance().getNewQuestionView();
		_contentview.removeAllViews();
		_contentview.addView(_newQuestionView.getView());
		_currentView = _newQuestionView.getView();
		_current_view = VIEW_NEWQUESTION;
		
		Intent intent = new Intent();
		intent.setAction("change_corner_flag_count");
		sendBroadcast(intent);
	}
	
	/*
	 * 转到AnswerView--从questionlistview或questioninfoview转向answerview
	 */
	public void  changeToAnswerView(final HomeworkEntity homeworkEntity,final boolean isAppend) {
		if (!isAppend) {
			new CheckHomeworkIsAnsweredController(
					homeworkEntity.HomeworkID,
					new CheckHomeworkIsAnsweredListener() {
						@Override
						public void onCheckHomeworkIsAnswer() {
							new CheckHomeworkIsBusyController(
									homeworkEntity.HomeworkID,
									App.getInstance().getUserEntity().UserID,
									new CheckHomeworkIsBusyListener() {
										@Override
										public void onCheckHomeworkIsBusySuccess() {
											hideSoftKeyboard();
											_answerView = null;
											App.getInstance().createAnswerView(MainActivity.this,homeworkEntity,isAppend);
											_answerView = App.getInstance().getAnswerView();
											_contentview.removeAllViews();
											_contentview.addView(_answerView.getView());
											_currentView = _answerView.getView();
											_current_view = VIEW_ANSWER;
											
											Intent intent = new Intent();
											intent.setAction("change_corner_flag_count");
											sendBroadcast(intent);
										}
									});
						}
			});
		}else {
			new CheckHomeworkIsBusyController(
					homeworkEntity.HomeworkID,
					App.getInstance().getUserEntity().UserID,
					new CheckHomeworkIsBusyListener() {
						@Override
						public void onCheckHomeworkIsBusySuccess() {
							hideSoftKeyboard();
							_answerView = null;
							App.getInstance().createAnswerView(MainActivity.this, homeworkEntity, isAppend);
							_answerView = App.getInstance().getAnswerView();
							_contentview.removeAllViews();
							_contentview.addView(_answerView.getView());
							_currentView = _answerView.getView();
							_current_view = VIEW_ANSWER;
						}
					});
			
		}
	}
		
	/*
	 * 转到UserInfoView--从questionlistview转向userinfoview
	 */
	public void changeToUserInfoView() {
		hideSoftKeyboard();
		_userInfoView = null;
		App.getInstance().createUserInfoView(this);
		_userInfoView = App.getInstance().getUserInfoView();
		_contentview.removeAllViews();
		_contentview.addView(_userInfoView.getView());
		_currentView = _userInfoView.getView();
		_current_view = VIEW_USER_INFO;
	}
	
	/*
	 * 转到UserUpdateView--从userinfoview转向userupdateview
	 */
	public void changeToUserUpdateView(boolean isRegist) {
		hideSoftKeyboard();
		_userUpdateView = null;
		App.getInstance().createUserUpdateView(this,isRegist);
		_userUpdateView = App.getInstance().getUserUpdateView();
		_contentview.removeAllViews();
		_contentview.addView(_userUpdateView.getView());
		_currentView = _userUpdateView.getView();
		_current_view = VIEW_USER_UPDATE;
	}
	
	
	/*
	 * 隐藏软件盘
	 */
	public void hideSoftKeyboard() {
		_contentview.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View v = getCurrentFocus();
			if (v != null) {
				IBinder vIBinder = v.getWindowToken();
				if (vIBinder != null) {
					imm.hideSoftInputFromWindow(vIBinder, 0);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// --------------------- 选择图片 -----------------------
		if (requestCode == Constants.REQUEST_CODE_GET_IMG) {
			// 选择结果
			if (resultCode == RESULT_OK) {
				Uri uriChooseImage = data.getData();
				if (uriChooseImage != null) {
					// 剪切
					cropImageByUri(uriChooseImage);
				}
			}else {
				if (_newQuestionView != null && _currentView == _newQuestionView.getView()) {
					App.getInstance().getNewQuestionView().getContentView().getPicView().onSelectImg("");
				}else if (_answerView != null && _currentView == _answerView.getView()) {
					App.getInstance().getAnswerView().getMiddleView().getAnswerView()
							.getContentView().getPicView().onSelectImg("");
				}else if (_userInfoView != null && _currentView == _userInfoView.getView()) {
					App.getInstance().getUserInfoView().onSelectImg("");
				}else if (_userRegistView != null && _currentView == _userRegistView.getView()) {
					_userRegistView.onSelectImg("");
				}
			}
		}else if (requestCode == Constants.REQUEST_CODE_GET_IMAGE_VIA_CAMERA) {
			// 拍照结果
			if (resultCode == RESULT_OK) {
				Uri uriPhotoGraph = null;
				if (data != null) {
					uriPhotoGraph = data.getData();
				}
				if (uriPhotoGraph == null) {
					if (_newQuestionView != null && _currentView == _newQuestionView.getView()) {
						uriPhotoGraph = App.getInstance().getNewQuestionView().getContentView().getPicView()
								.getControllBar().getPhotoUri();
						cropImageByUri(uriPhotoGraph);
					}else {
						uriPhotoGraph = App.getInstance().getAnswerView().getMiddleView()
								.getAnswerView().getContentView().getPicView().getControllBar().getPhotoUri();
						cropImageByUri(uriPhotoGraph);
					}
				}else {
					cropImageByUri(uriPhotoGraph);
				}
			}
		}else if (requestCode == Constants.GET_USER_CROP_IMAGE) {
			// 裁剪结果
			if (resultCode == RESULT_OK) {
				if (_newQuestionView != null && _currentView == _newQuestionView.getView()) {
					App.getInstance().getNewQuestionView().getContentView().getPicView().onSelectImg(_imageSavePath);
				}else if (_answerView != null && _currentView == _answerView.getView()) {
					App.getInstance().getAnswerView().getMiddleView()
							.getAnswerView().getContentView().getPicView().onSelectImg(_imageSavePath);
				}else if (_userInfoView != null && _currentView == _userInfoView.getView()) {
					App.getInstance().getUserInfoView().onSelectImg(_imageSavePath);
				}else if (_userRegistView != null && _currentView == _userRegistView.getView()) {
					_userRegistView.onSelectImg(_imageSavePath);
				}
			}else {
				if (_newQuestionView != null && _currentView == _newQuestionView.getView()) {
					App.getInstance().getNewQuestionView().getContentView().getPicView().onSelectImg("");
				}else if (_answerView != null && _currentView == _answerView.getView()) {
					App.getInstance().getAnswerView().getMiddleView().getAnswerView()
							.getContentView().getPicView().onSelectImg("");
				}else if (_userInfoView != null && _currentView == _userInfoView.getView()) {
					App.getInstance().getUserInfoView().onSelectImg("");
				}else if (_userRegistView != null && _currentView == _userRegistView.getView()) {
					_userRegistView.onSelectImg("");
				}
			}
		}
	}

	/**
	 * 根据图片Uri查出文件路径，复制图片后启动系统裁剪
	 */
	private void cropImageByUri(Uri uri) {
		if (uri != null) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (picturePath == null) {
				Toast.makeText(this.getBaseContext(), "所选图片不支持", Toast.LENGTH_SHORT).show();
			}else {
				ImageCrop imageCrop = new ImageCrop();
				_imageSavePath = imageCrop.saveImage(picturePath);
				Uri cropImageUri = Uri.parse("file://"+_imageSavePath);
				final Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(cropImageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("scale", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
				intent.putExtra("return-data", false);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true); // no face detection
				if (!SharedPreferencesUtils.get(this, "cropimage_notip", false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage(R.string.tips_before_cropimage);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivityForResult(intent, Constants.GET_USER_CROP_IMAGE);
						}
					});
					builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtils.save(MainActivity.this, "cropimage_notip", true);
							dialog.dismiss();
							startActivityForResult(intent, Constants.GET_USER_CROP_IMAGE);
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.show();
				}else {
					startActivityForResult(intent, Constants.GET_USER_CROP_IMAGE);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int layoutID = 0;
		MenuInflater inflater = getMenuInflater();
		if (_questionListView != null && _currentView == _questionListView.getView()) {
			if (App.getInstance().isTeacher()) {
				String currentState = ((QuestionListContentViewForTec) App.getInstance()
						.getQuestionListView().getContentView()).getCurrentState();
				if ("ALL_UNANSWERED".equals(currentState)) {//教师未答问题列表item长按
					layoutID = R.menu.menu_questionlist_teacher_unanswer;
				}else if ("ALL_ANSWERED".equals(currentState)) {//教师已答问题列表item长按
					layoutID = R.menu.menu_questionlist_teacher_answered;
				}
			}else {
				String currentState = ((QuestionListContentView) App.getInstance()
						.getQuestionListView().getContentView()).getCurrentState();
				if ("ALL_UNANSWERED".equals(currentState)) {//学生未答问题列表item长按
					layoutID = R.menu.menu_questionlist_student_unanswer;
				}else if ("ALL_ANSWERED".equals(currentState)) {//学生已答问题列表item长按
					layoutID = R.menu.menu_questionlist_student_answered;
				}
			}
		}
		if (layoutID != 0) {
			inflater.inflate(layoutID, menu);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_menu_delete:
			((QuestionListContentView) App.getInstance().getQuestionListView()
					.getContentView()).deleteHomework();//学生未答列表删除作业
			break;
		case R.id.item_menu_update:
			((QuestionListContentView) App.getInstance().getQuestionListView()
					.getContentView()).updateHomework();//学生未答列表更新作业(提问)
			break;
		case R.id.item_menu_answer:
			((QuestionListContentViewForTec)App.getInstance().getQuestionListView()
					.getContentView()).answerHomework();//教师未答列表答作业
			break;
		case R.id.item_menu_ask_more:
			((QuestionListContentView) App.getInstance().getQuestionListView()
					.getContentView()).askMore();//学生已答列表追问
			break;
		case R.id.item_menu_recommend:
			((QuestionListContentViewForTec) App.getInstance().getQuestionListView()
					.getContentView()).recommendHomework();//教师已答列表推荐作业
			break;
		case R.id.item_menu_answer_more:
			((QuestionListContentViewForTec) App.getInstance().getQuestionListView()
					.getContentView()).answerMore();//教师已答列表追答
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	};
	
	/*
	 * 监听返回按钮
	 */
	public boolean keyBack() {
		boolean isExit = false;
		String msg = null;
		String type = null;
		// 返回按钮
		if (_questionInfoView != null && _currentView == _questionInfoView.getView()) {
			msg = "";
			type = "";
		}else if (_questionListView != null && _currentView == _questionListView.getView()) {
			msg = "您确定要退出学伴吗?";
			type = "exit";
		}else if (_newQuestionView != null && _currentView == _newQuestionView.getView()) {
			if (_newQuestionView.isUpdate()) {
				msg = "是否退出修改？";
			}else if (_newQuestionView.isAppend()) {
				msg = "是否退出追问？";
			}else {
				msg = "是否退出提问？";
			}
			type = "newquestion";
		}else if (_answerView != null && _currentView == _answerView.getView()) {
			if (_answerView.isAppend()) {
				msg = "是否退出解答？";
			}else {
				msg = "是否退出解答？";
			}
			type = "answer";
		}else if (_userInfoView != null && _currentView == _userInfoView.getView()) {
			changeToQuestionListView();
			return true;
		}else if (_userUpdateView != null && _currentView == _userUpdateView.getView()) {
			if (!_userUpdateView.isRegist()) {
				msg = "是否退出信息修改？";
				type = "userupdate";
			}else {
				msg = "信息未补充完备，此操作将导致学伴退出，您是否确定？";
				type = "exit";
			}
		}
		final String dialogType = type;
		if (!TextUtils.isEmpty(msg)) {
			_dialog = new MyDialog(this);
			_dialog.setTitle(getResources().getString(R.string.text_reminder));
			_dialog.setContent(msg);
			_dialog.setConfirmButton(getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog) {
					dialog.dismiss();
					if (dialogType != null) {
						if ("exit".equals(dialogType)) {
							finish();
						}else if ("userupdate".equals(dialogType)) {
							changeToUserInfoView();
						}else {
							changeToQuestionListView();
						}
					}
				}
			});
			_dialog.setCancelButton(getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog) {
					dialog.dismiss();
				}
			});
			_dialog.show();
			isExit = true;
		}else if ("".equals(msg)) {
			_contentview.removeView(_currentView);
			_questionListView.getView().setVisibility(View.VISIBLE);
			// 被激活时刷新数据
			if (App.getInstance().isTeacher()) {
				((QuestionListContentViewForTec) _questionListView
						.getContentView()).notifyData();
			}else {
				((QuestionListContentView) _questionListView
						.getContentView()).notifyData();
			}
			_currentView = _questionListView.getView();
			_current_view = VIEW_QUESTIONLIST;
			isExit = true;
		}else if (_userRegistView != null && _currentView == _userRegistView.getView()) {
			//从注册页退出——如果确定退出则返回至登陆页
			_dialog = new MyDialog(this);
			_dialog.setTitle(getResources().getString(R.string.text_reminder));
			_dialog.setContent(getResources().getString(R.string.text_cancel_the_registration));
			_dialog.setConfirmButton(getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog) {
					dialog.dismiss();
					changeToUserLoginView(null, null);
				}
			});
			_dialog.setCancelButton(getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog) {
					dialog.dismiss();
				}
			});
			_dialog.show();
			isExit = true;
		}
		return isExit;
	}
	
	
	private void showExitDialog() {
		if (_privilegeDialog == null) {
			_privilegeDialog = new MyDialog(this);
			_privilegeDialog.setTitle(getResources().getString(R.string.text_permission_denied));
			_privilegeDialog.setContent(getResources().getString(R.string.text_do_not_have_this_service_access));
			_privilegeDialog.setSingle(true);
			_privilegeDialog.setConfirmButton(getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog) {
					isShow = false;
					finish();
				}
			});
		}

		if (!isShow) {
			_privilegeDialog.show();
			isShow = true;
		}
	}
		
	
	private void addIconToStatusbar(int iconID) {
		// 获取状态栏管理对象
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// 创建要在通知栏里面显示的通知消息
		Notification notification = new Notification();
		// 指定通知栏显示的图标
		notification.icon = iconID;
		// 提示信息
		notification.tickerText = "学伴!";
		// when的值是定义消息的时间，设定为系统当前的时间即可
		notification.when = System.currentTimeMillis();

		// 要通知栏上面的图标被点击了以后应该跳入某个Activity的定义
		PendingIntent intent = PendingIntent.getActivity(this, 0, this.getIntent(), 0);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// 标记通知不会被“清除通知”按钮清除
		notification.flags |= Notification.FLAG_NO_CLEAR;

		notification.contentIntent = intent;
		notification.setLatestEventInfo(MainActivity.this,"学伴", "正在运行!", intent);
		// 在指定ID下显示notification
		nm.notify(0, notification);
	}

	//关闭通知
	private void deleteIconToStatusbar() {
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(0);
	}
	
	private class MainBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean privilege = intent.getBooleanExtra("privilege", true);
			if (action.equals("com.pellarex.homeWorkForPhone_user_privilege")) {
				if (!privilege) {
					showExitDialog();
				}
			}else if (action.equals("com.pellarex.change_unanswer_flag")) {
				int count = intent.getIntExtra("count", 0);
				App.getInstance().getQuestionListView().getBottomView()
						.showUnreadUnAnswerQuestionCount(count);
			}else if (action.equals("com.pellarex.change_answer_flag")) {
				int count = intent.getIntExtra("count", 0);
				App.getInstance().getQuestionListView().getBottomView()
						.showUnreadAnswerQuestionCount(count);
			}
		}
	}
}
