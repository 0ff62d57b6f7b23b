/*
 * Builds the title bar of the user screen from the current user held by App. getView inflates the
 * layout once, looks up its child views, then fills them with the user's name, school and head
 * image. It also wires clicks to MainActivity and hides the new-question button for teachers. The
 * result is cached in _view, so the content reflects the user as it was at the first call.
 */
package com.pellarex.homeworkhelpforphone.view.usertitleview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户界面标题栏
 */
public class UserTitleView extends BasicView {

    protected ImageView _iv_user_head;

    protected TextView _tv_user_name;

    protected TextView _tv_user_school;

    protected Button _btn_newquestion;

    public UserTitleView(Context context) {
        super(context);
    }

    /**
     * 获取界面
     */
    @Override
    public View getView(){
        // Inflation and filling run only on the first call; later calls return the same view
        // without reading the user entity again.
        if(_view==null){
            _view = View.inflate(_context,R.layout.layout_title_view_user,null);
            // initReferences must run before initContent, because initContent writes into the
            // fields it sets and would otherwise hit null views.
            initReferences();
            initContent();
        }
        return _view;
    }

    /**
     * 加载语柄
     */
    private void initReferences(){
        _iv_user_head = (ImageView) _view.findViewById(R.id.iv_user_head);
        _tv_user_name = (TextView) _view.findViewById(R.id.tv_user_name);
        _tv_user_school = (TextView) _view.findViewById(R.id.tv_user_school);
        _btn_newquestion = (Button) _view.findViewById(R.id.btn_newquestion);
    }

    /**
     * 加载内容
     */
    private void initContent(){
        UserEntity userEntity = App.getInstance().getUserEntity();
        _tv_user_name.setText(userEntity.UserName);
        // An empty school or the literal text "null" both set an empty label instead of showing
        // that text.
        if(!TextUtils.isEmpty(userEntity.School) && !"null".equals(userEntity.School)) {
            _tv_user_school.setText(userEntity.School);
        }else{
            _tv_user_school.setText("");
        }
        // The icon path is appended to a fixed image host base; when it is empty or "null" no load
        // starts and the layout's own image stays.
        if(!TextUtils.isEmpty(userEntity.IconUrl)&&!"null".equals(userEntity.IconUrl)) {
            if(!TextUtils.isEmpty(userEntity.IconUrl)&&!"null".equals(userEntity.IconUrl)) {
                ImageLoader.getInstance().displayImage("http://images.example:82" + userEntity.IconUrl, _iv_user_head);
            }
        }
        // Visibility is set in both branches, so the button's state depends only on the user's
        // teacher flag.
        if(userEntity.IsTeacher){
            //老师用户，不能新建问题,不显示新建问题按钮
            _btn_newquestion.setVisibility(View.GONE);
        }else{
            _btn_newquestion.setVisibility(View.VISIBLE);
        }
        // The cast requires _context to be a MainActivity; any other context throws
        // ClassCastException on click.
        _iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)_context).changeToUserInfoView();
            }
        });
        // The course id is read when the button is clicked, so it follows whatever course the
        // question list view holds at that moment.
        _btn_newquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)_context).changeToNewQuestionView(App.getInstance().getQuestionListView().getCourseId());
            }
        });
    }
}
