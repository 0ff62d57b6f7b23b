/*
 * Lets the logged-in user edit their profile, either after registering or from the user info
 * screen. getView inflates the layout once, then finds the widgets and fills them from the App's
 * UserEntity. Teachers pick several grades in a checkbox dialog and a course whose list depends on
 * the highest grade picked. Students pick one grade from a spinner whose list follows the school
 * type. The teacher type listener, setGradeToArray and the grade dialog share the parallel
 * _grades/_selectGrades arrays. Confirm checks the fields, asks for confirmation, builds a new
 * UserEntity and passes it to UserUpdateController, whose success callback switches the
 * MainActivity screen.
 */
package com.pellarex.homeworkhelpforphone.view.userupdateview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.controller.userloginview.userupdatecontroller.UserUpdateController;
import com.pellarex.homeworkhelpforphone.controller.userloginview.userupdatecontroller.UserUpdateListener;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.utility.StringUtils;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserUpdateView extends BasicView {

    /**
     * Decides where a successful save leads: the question list when true, the user info view when
     * false.
     */
    private boolean _isRegist;

    private EditText _et_userinfo_name;
    private EditText _et_userinfo_class;
    private EditText _et_userinfo_school;
    private EditText _et_userinfo_birthday;
    private EditText _et_userinfo_grade;
    /**
     * The class row and the course row are shown one at a time, chosen by IsTeacher in
     * initContent.
     */
    private LinearLayout _layout_userinfo_class;
    private LinearLayout _layout_userinfo_course;
    private Spinner _sp_userinfo_course;
    private Spinner _sp_userinfo_gender;
    private Spinner _sp_userinfo_type;
    private Spinner _sp_userinfo_grade;
    private Button _btn_userinfo_confirm;
    private Button _btn_userinfo_cancel;

    private String _userPrimary;

    /**
     * These labels fill the type spinner in this order, so positions 0, 1 and 2 match them. They
     * are also compared with UserEntity.Type and written back as entity.Type on save.
     */
    private static final String TYPE_PRIMARY = "小学";
    private static final String TYPE_MIDDLE = "初中";
    private static final String TYPE_HIGH = "高中";

    /**
     * Student grade labels for each type: six for primary and three each for middle and high,
     * twelve labels for grades 1 to 12 in all.
     */
    private String[] mItems1 = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    private String[] mItems2 = new String[]{"七年级", "八年级", "九年级"};
    private String[] mItems3 = new String[]{"高一", "高二", "高三"};

    /**
     * Built again each time the grade dialog opens, from the current _grades/_selectGrades.
     */
    private TeacherGradesAdapter _teacherGradesAdapter;
    private MyDialog _teacherGradesDialog;

    /**
     * Grade names for the teacher's selected type, with _selectGrades as a parallel array of the
     * same length. Index i is true when _grades[i] is checked. Both are set in the teacher type
     * listener, which must have run before setGradeToArray or showGradeSelectDialog index them.
     */
    private String[] _grades;
    private boolean[] _selectGrades;

    private UserUpdateController _controller;

    /**
     * The listener only navigates and casts _context to MainActivity, so this view must be built
     * with a MainActivity context.
     */
    public UserUpdateView(Context context, boolean isRegist) {
        super(context);

        _isRegist = isRegist;

        _controller = new UserUpdateController(new UserUpdateListener() {
            @Override
            public void onUpdateUserInfoSuccess() {
                if (_isRegist) {
                    ((MainActivity) _context).changeToQuestionListView();
                } else {
                    ((MainActivity) _context).changeToUserInfoView();
                }
            }
        });
    }

    public void cancel() {

    }

    public boolean isRegist() {
        return _isRegist;
    }

    @Override
    public View getView() {
        // Inflates and wires the widgets only on the first call. Later calls return the same view,
        // so listeners are not added twice and edits made so far are kept.
        if(_view == null) {
            _view = View.inflate(_context, R.layout.layout_userinfo_update_view, null);
            // initContent reads every widget field, so the references must be found first.
            initReferences();
            initContent();
        }

        return _view;
    }

    private void initReferences() {
        _et_userinfo_name = (EditText) _view.findViewById(R.id.et_userinfo_name);
        _et_userinfo_class = (EditText) _view.findViewById(R.id.et_userinfo_class);
        _et_userinfo_school = (EditText) _view.findViewById(R.id.et_userinfo_school);
        _et_userinfo_birthday = (EditText) _view.findViewById(R.id.et_userinfo_birthday);
        _layout_userinfo_class = (LinearLayout) _view.findViewById(R.id.layout_userinfo_class);
        _layout_userinfo_course = (LinearLayout) _view.findViewById(R.id.layout_userinfo_course);
        _sp_userinfo_course = (Spinner) _view.findViewById(R.id.sp_userinfo_course);
        _et_userinfo_grade = (EditText) _view.findViewById(R.id.et_userinfo_grade);
        _sp_userinfo_gender = (Spinner) _view.findViewById(R.id.sp_userinfo_gender);
        _sp_userinfo_type = (Spinner) _view.findViewById(R.id.sp_userinfo_type);
        _sp_userinfo_grade = (Spinner) _view.findViewById(R.id.sp_userinfo_grade);

        _btn_userinfo_confirm = (Button) _view.findViewById(R.id.btn_userinfo_confirm);
        _btn_userinfo_cancel = (Button) _view.findViewById(R.id.btn_userinfo_cancel);
    }

    private void initContent() {
        // Read once and captured by every listener below. Confirm copies IsTeacher, IconUrl,
        // UserID and the course fields from this object. Its fields are read straight away, so App
        // must already hold a user.
        final UserEntity userEntity = App.getInstance().getUserEntity();

        // Empty saved values leave the field with whatever text the layout gives it.
        if (!TextUtils.isEmpty(userEntity.UserName)) {
            _et_userinfo_name.setText(userEntity.UserName);
        }

        if (!TextUtils.isEmpty(userEntity.ClassName)) {
            _et_userinfo_class.setText(userEntity.ClassName);
        }

        if (!TextUtils.isEmpty(userEntity.School)) {
            _et_userinfo_school.setText(userEntity.School);
        }

        // Birthday is a java.sql.Date, whose toString gives the yyyy-MM-dd form that confirm
        // parses back.
        if (userEntity.Birthday != null && !TextUtils.isEmpty(userEntity.Birthday.toString())) {
            _et_userinfo_birthday.setText(userEntity.Birthday.toString());
        }

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(_context,
                android.R.layout.simple_spinner_item, new String[]{"男", "女"});
        genderAdapter.setDropDownViewResource(R.layout.item_spinner_grade);
        _sp_userinfo_gender.setAdapter(genderAdapter);
        // Position 0 is shown when Gender is true. On confirm, Gender is set true only when the
        // label at position 0 is selected, so the value round-trips.
        if (userEntity.Gender) {
            _sp_userinfo_gender.setSelection(0);
        } else {
            _sp_userinfo_gender.setSelection(1);
        }

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(_context,
                android.R.layout.simple_spinner_item, new String[]{TYPE_PRIMARY, TYPE_MIDDLE, TYPE_HIGH});
        typeAdapter.setDropDownViewResource(R.layout.item_spinner_grade);
        _sp_userinfo_type.setAdapter(typeAdapter);

        // A Type matching none of the three constants leaves the spinner on its default first
        // position.
        if (!TextUtils.isEmpty(userEntity.Type)) {
            if (TYPE_PRIMARY.equals(userEntity.Type)) {
                _sp_userinfo_type.setSelection(0);
            } else if (TYPE_MIDDLE.equals(userEntity.Type)) {
                _sp_userinfo_type.setSelection(1);
            } else if (TYPE_HIGH.equals(userEntity.Type)) {
                _sp_userinfo_type.setSelection(2);
            }
        }

        // Teacher layout: the course row is shown, the class row is hidden, and grades are chosen
        // as a list in a text field instead of the single grade spinner.
        if (userEntity.IsTeacher) {
            _layout_userinfo_course.setVisibility(View.VISIBLE);
            _layout_userinfo_class.setVisibility(View.GONE);
            _sp_userinfo_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Spinner reports its starting selection once. The flag lets that first call keep
                // the saved GradeStr, while later type changes clear the grade text, because the
                // chosen names belong to the old type's list.
                private boolean _isFirst = true;

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter holds exactly the three type constants, so one branch always
                    // sets _grades.
                    if(_sp_userinfo_type.getSelectedItem().toString().equals(TYPE_PRIMARY)) {
                        _grades = StringUtils.getGradePrimaryList(); //年级列表-小学
                    } else if(_sp_userinfo_type.getSelectedItem().toString().equals(TYPE_MIDDLE)) {
                        _grades = StringUtils.getGradeMiddleList(); //年级列表-初中
                    } else if(_sp_userinfo_type.getSelectedItem().toString().equals(TYPE_HIGH)) {
                        _grades = StringUtils.getGradeHighList(); //年级列表-高中
                    }
                    // A fresh all-false array. setGradeToArray fills it in from the text when the
                    // dialog is about to open.
                    _selectGrades = new boolean[_grades.length];

                    //切换类型后清空已选年级
                    if (_isFirst) {
                        _isFirst = false;
                    } else {
                        _et_userinfo_grade.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            _sp_userinfo_grade.setVisibility(View.GONE);
            _et_userinfo_grade.setVisibility(View.VISIBLE);
            // GradeStr is shown as stored: grade names joined by the separator, as the grade
            // dialog writes them.
            _et_userinfo_grade.setText(userEntity.GradeStr);

            // The focus listener handles the tap that first focuses the field, and this click
            // listener handles later taps. Both sync the checkboxes from the text before opening
            // the dialog.
            _et_userinfo_grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setGradeToArray();

                    showGradeSelectDialog();

                }
            });

            _et_userinfo_grade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Keeps the keyboard away, since the grade text is only ever set by the
                        // dialog.
                        hideSoftInput();

                        setGradeToArray();

                        showGradeSelectDialog();
                    }

                }
            });

            _et_userinfo_grade.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Clearing the input type stops the keyboard on touch. Returning false lets
                    // focus and click handling go on as usual.
                    _et_userinfo_grade.setInputType(InputType.TYPE_NULL);

                    return false;
                }
            });

            // The course list is built from the highest grade in the saved text. The index chain
            // below follows the order of the arrays in initCourseSpinner.
            String[] courses = initCourseSpinner();
            int index = 0;
            String course = userEntity.Course;
            if ("语文".equals(course)) {
                index = 0;
            } else if ("数学".equals(course)) {
                index = 1;
            } else if ("英语".equals(course)) {
                index = 2;
            } else if ("政治".equals(course)) {
                index = 3;
            } else if ("历史".equals(course)) {
                index = 4;
            } else if ("物理".equals(course)) {
                index = 5;
            } else if ("化学".equals(course)) {
                index = 6;
            } else if ("生物".equals(course)) {
                index = 7;
            } else if ("地理".equals(course)) {
                index = 8;
            }
            // The saved course is kept only if the shorter list for a lower grade still holds it.
            // For example, with grade 8 the list has six courses, so a saved 化学 at index 6 fails 6
            // >= 7 and position 0 is selected.
            if(courses.length >= (index + 1)) {
                _sp_userinfo_course.setSelection(index);
            } else {
                _sp_userinfo_course.setSelection(0);
            }
            _sp_userinfo_course.setOnItemSelectedListener(null);
        } else {
            // Student layout: the class row and the grade spinner are shown, and the course row
            // and grade text field are hidden.
            _layout_userinfo_course.setVisibility(View.GONE);
            _layout_userinfo_class.setVisibility(View.VISIBLE);
            _sp_userinfo_grade.setVisibility(View.VISIBLE);
            _et_userinfo_grade.setVisibility(View.GONE);
            //设置adapter
            final ArrayAdapter<String> gradeAdapter1 = new ArrayAdapter<String>(_context,
                    android.R.layout.simple_spinner_item, mItems1);
            // The three adapters are built once and captured by the type listener, which swaps
            // between them without rebuilding.
            gradeAdapter1.setDropDownViewResource(R.layout.item_spinner_grade);
            final ArrayAdapter<String> gradeAdapter2 = new ArrayAdapter<String>(_context,
                    android.R.layout.simple_spinner_item, mItems2);
            gradeAdapter2.setDropDownViewResource(R.layout.item_spinner_grade);
            final ArrayAdapter<String> gradeAdapter3 = new ArrayAdapter<String>(_context,
                    android.R.layout.simple_spinner_item, mItems3);
            gradeAdapter3.setDropDownViewResource(R.layout.item_spinner_grade);

            // Stored grades run 1 to 12 across all types, so each list subtracts its first grade:
            // 1 for primary, 7 for middle, 10 for high. For example, Grade 11 with TYPE_HIGH
            // selects index 1 of mItems3. Any other grade, or an in-range grade whose Type matches
            // no constant, keeps the primary list set first.
            _sp_userinfo_grade.setAdapter(gradeAdapter1);
            if (userEntity.Grade >= 1 && userEntity.Grade <= 12) {
                if (TYPE_PRIMARY.equals(userEntity.Type)) {
                    _sp_userinfo_grade.setAdapter(gradeAdapter1);
                    _sp_userinfo_grade.setSelection(userEntity.Grade - 1);
                } else if (TYPE_MIDDLE.equals(userEntity.Type)) {
                    _sp_userinfo_grade.setAdapter(gradeAdapter2);
                    _sp_userinfo_grade.setSelection(userEntity.Grade - 7);
                } else if (TYPE_HIGH.equals(userEntity.Type)) {
                    _sp_userinfo_grade.setAdapter(gradeAdapter3);
                    _sp_userinfo_grade.setSelection(userEntity.Grade - 10);
                }
            } else if (userEntity.Grade == Constants.GRADE_PRIMARY) {
                _sp_userinfo_grade.setAdapter(gradeAdapter1);
                _sp_userinfo_grade.setSelection(0);
            } else if (userEntity.Grade == Constants.GRADE_JUNIOR) {
                _sp_userinfo_grade.setAdapter(gradeAdapter2);
                _sp_userinfo_grade.setSelection(0);
            } else if (userEntity.Grade == Constants.GRADE_HIGH) {
                _sp_userinfo_grade.setAdapter(gradeAdapter3);
                _sp_userinfo_grade.setSelection(0);
            } else if (userEntity.Grade == Constants.GRADE_NONE) {
                _sp_userinfo_grade.setAdapter(gradeAdapter1);
                _sp_userinfo_grade.setSelection(0);
            }

            //加载年级
            _sp_userinfo_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                //防止初始化的时候执行item的事件处理
                private boolean _isFirst = true;

                // Skipping the first call keeps the adapter and position set above from the saved
                // Grade. For example, Grade 11 with TYPE_HIGH would otherwise have gradeAdapter3
                // set again and lose index 1.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    //刷新年级下拉列表
                    if (_isFirst) {
                        _isFirst = false;
                    } else {
                        String type = parent.getItemAtPosition(position).toString();
                        if (TYPE_PRIMARY.equals(type)) {
                            _sp_userinfo_grade.setAdapter(gradeAdapter1);
                        } else if (TYPE_MIDDLE.equals(type)) {
                            _sp_userinfo_grade.setAdapter(gradeAdapter2);
                        } else if (TYPE_HIGH.equals(type)) {
                            _sp_userinfo_grade.setAdapter(gradeAdapter3);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            _sp_userinfo_grade.setOnItemSelectedListener(null);
        }
        _sp_userinfo_gender.setOnItemSelectedListener(null);

        // Like the grade field: a click or gaining focus opens the date picker, and the touch
        // listener keeps the keyboard hidden.
        _et_userinfo_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateSelectDialog(userEntity);
            }
        });

        _et_userinfo_birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideSoftInput();
                    showDateSelectDialog(userEntity);
                }
            }
        });

        _et_userinfo_birthday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                _et_userinfo_birthday.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });

        _btn_userinfo_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order, and only the first empty field raises a message.
                // Teachers must fill the grade text and students the class. Grade and birthday are
                // not trimmed, as only the dialogs set them.
                if (TextUtils.isEmpty(_et_userinfo_name.getText().toString().trim())) {
                    Toast.makeText(_context, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (userEntity.IsTeacher && TextUtils.isEmpty(_et_userinfo_grade.getText().toString())) {
                    Toast.makeText(_context, "请输入年级", Toast.LENGTH_SHORT).show();
                } else if (!userEntity.IsTeacher && TextUtils.isEmpty(_et_userinfo_class.getText().toString().trim())) {
                    Toast.makeText(_context, "请输入班级", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(_et_userinfo_school.getText().toString().trim())) {
                    Toast.makeText(_context, "请输入学校", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(_et_userinfo_birthday.getText().toString())) {
                    Toast.makeText(_context, "请输入生日", Toast.LENGTH_SHORT).show();
                } else {
                    //弹出对话框
                    final MyDialog dialog = new MyDialog(_context);
                    // Saving goes through a second confirmation, so a single tap on confirm never
                    // sends the update.
                    dialog.setTitle(_context.getResources().getString(R.string.text_modify_the_information));
                    dialog.setContent(_context.getResources().getString(R.string.text_you_confirm_modify_the_information));
                    dialog.setConfirmButton(_context.getResources().getString(R.string.confirm),
                            new MyDialog.PositiveBtnClickListener() {
                                @Override
                                public void btnClickConfirm(MyDialog dialog) {
                                    // The dialog closes before parsing, so a parse failure leaves
                                    // the screen as it was with nothing sent.
                                    dialog.dismiss();

                                    try {
                                        UserEntity entity = new UserEntity();
                                        entity.UserName = _et_userinfo_name.getText().toString();

                                        // SimpleDateFormat parsing does not require two-digit
                                        // fields. The picker's unpadded "2010-3-5" and the padded
                                        // java.sql.Date text both parse.
                                        java.util.Date udate = new SimpleDateFormat("yyyy-MM-dd").parse(_et_userinfo_birthday.getText().toString());
                                        entity.Birthday = new Date(udate.getTime());

                                        entity.ClassName = _et_userinfo_class.getText().toString();
                                        entity.Course = userEntity.Course;
                                        entity.Gender = "男".equals(_sp_userinfo_gender.getSelectedItem().toString());
                                        // Teachers save the multi-grade text, the spinner course
                                        // and its ID from StringUtils.getCourseID. Students keep
                                        // their stored course and ID and save the grade spinner
                                        // label.
                                        if(userEntity.IsTeacher) {
                                            entity.GradeStr = _et_userinfo_grade.getText().toString();
                                            entity.Course = _sp_userinfo_course.getSelectedItem().toString();
                                            entity.CourseID = StringUtils.getCourseID(entity.Course);
                                        } else {
                                            entity.GradeStr = _sp_userinfo_grade.getSelectedItem().toString();
                                            entity.Course = userEntity.Course;
                                            entity.CourseID = userEntity.CourseID;
                                        }
                                        entity.IconUrl = userEntity.IconUrl;
                                        entity.IsTeacher = userEntity.IsTeacher;
                                        entity.School = _et_userinfo_school.getText().toString();
                                        entity.Type = _sp_userinfo_type.getSelectedItem().toString();
                                        // When getGrade gives -1, Grade falls back to the group
                                        // marker for the selected type, or GRADE_NONE if the type
                                        // matches no constant. initContent then reads these
                                        // markers back.
                                        entity.Grade = StringUtils.getGrade(entity.GradeStr);
                                        if(entity.Grade == -1) {
                                            if (TYPE_PRIMARY.equals(entity.Type)) {
                                                entity.Grade = Constants.GRADE_PRIMARY;
                                            } else if (TYPE_MIDDLE.equals(entity.Type)) {
                                                entity.Grade = Constants.GRADE_JUNIOR;
                                            } else if (TYPE_HIGH.equals(entity.Type)) {
                                                entity.Grade = Constants.GRADE_HIGH;
                                            } else {
                                                entity.Grade = Constants.GRADE_NONE;
                                            }
                                        }
                                        // The stored UserID marks which user the controller
                                        // updates. The other copied fields carry over values this
                                        // screen does not edit.
                                        entity.UserID = userEntity.UserID;

                                        _controller.updateUserInfo(entity);
                                    } catch(ParseException e) {
                                        // A bad birthday is only logged. The user sees no message,
                                        // and the update is not sent.
                                        LogUtil.e("UserUpdateView", "pase date error:" + e.toString());
                                    }
                                }
                            });
                    dialog.setCancelButton(_context.getResources().getString(R.string.cancel),
                            new MyDialog.PositiveBtnClickListener() {
                                @Override
                                public void btnClickConfirm(MyDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });

        _btn_userinfo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through BasicView's keyBack without saving anything.
                keyBack();
            }
        });
    }

    /**
     * Ticks each _grades entry whose name appears among the separator-split pieces of the grade
     * text. Pieces that are not names in the current type's list are ignored. Empty text splits
     * into one empty piece, which leaves every box unchecked unless a grade name is empty. It also
     * records the selected type in _userPrimary.
     */
    private void setGradeToArray() {
        String grades = _et_userinfo_grade.getText().toString();
        _userPrimary = _sp_userinfo_type.getSelectedItem().toString();

        String[] gradeArray = grades.split(Constants.SEPARATOR);
        for (int i = 0; i < _grades.length; i++) {
            boolean isContain = false;
            for (String aGradeArray : gradeArray) {
                if (_grades[i].equals(aGradeArray)) {
                    isContain = true;
                    break;
                }
            }
            _selectGrades[i] = isContain;
        }
    }

    private void showGradeSelectDialog() {
        // Any earlier dialog is dismissed and dropped, so only one grade dialog exists at a time.
        if (_teacherGradesDialog != null) {
            if (_teacherGradesDialog.isShowing()) {
                _teacherGradesDialog.dismiss();
            }
            _teacherGradesDialog = null;
        }
        _teacherGradesDialog = new MyDialog(_context);
        _teacherGradesDialog.setTitle(_context.getResources().getString(R.string.text_dialog_grade));
        View itemView = _teacherGradesDialog.setContentViews(R.layout.dialog_teacher_grades_item);

        _teacherGradesDialog.setConfirmButton(_context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
            @Override
            public void btnClickConfirm(MyDialog dialog) {
                // Joins the checked names in _grades order with the separator, and then trims the
                // string's last character, which ends the separator added after the final name.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < _grades.length; i++) {
                    if (_selectGrades[i]) {
                        sb.append(_grades[i]).append(Constants.SEPARATOR);
                    }
                }
                // With nothing checked, confirm does nothing and the dialog stays open, so at
                // least one grade is always saved.
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.delete(sb.length() - 1, sb.length());
                    _et_userinfo_grade.setText(sb.toString());

                    // A new highest grade can change the course list. The course spinner gets a
                    // new adapter from initCourseSpinner.
                    initCourseSpinner();

                    _teacherGradesDialog.dismiss();
                }
            }
        });
        _teacherGradesDialog.setCancelButton(_context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
            @Override
            public void btnClickConfirm(MyDialog dialog) {
                // Cancel closes the dialog but keeps any toggles already written into
                // _selectGrades. The next open rebuilds them from the text through
                // setGradeToArray.
                _teacherGradesDialog.dismiss();
            }
        });

        ListView teacherGradesListView = (ListView) itemView.findViewById(R.id.list_teacherGrades);
        List<TeacherGradesItemInfo> teacherGradesItemInfoList = new ArrayList<TeacherGradesItemInfo>();
        for (int i = 0; i < _grades.length; i++) {
            TeacherGradesItemInfo teacherGradesItemInfo = new TeacherGradesItemInfo();
            teacherGradesItemInfo.setTeacherGradesName(_grades[i]);
            teacherGradesItemInfo.setGradesIsChecked(_selectGrades[i]);
            teacherGradesItemInfoList.add(teacherGradesItemInfo);
        }
        _teacherGradesAdapter = new TeacherGradesAdapter(_context,
                teacherGradesItemInfoList);
        teacherGradesListView.setAdapter(_teacherGradesAdapter);
        teacherGradesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item data, the row's checkbox and _selectGrades are updated together. The
                // checkbox shows the change at once, and confirm reads _selectGrades.
                TeacherGradesAdapter.GradesViewHolder viewHolder = (TeacherGradesAdapter.GradesViewHolder) view.getTag();
                TeacherGradesItemInfo info = (TeacherGradesItemInfo) adapterView.getAdapter().getItem(position);
                info.setGradesIsChecked(!info.isGradesIsChecked());
                viewHolder.gradeCheckBox.setChecked(info.isGradesIsChecked());
                _selectGrades[position] = info.isGradesIsChecked();
            }
        });
        _teacherGradesDialog.show();
    }

    /**
     * Splits on ";" and takes the last piece as the highest grade, which holds when the names are
     * listed in ascending order. Empty text gives GRADE_NONE.
     */
    private int getHighestGrade(String gradetext) {
        int grade;
        if (!TextUtils.isEmpty(gradetext)) {
            String[] split = gradetext.split(";");
            String lastGrade = split[split.length - 1];
            grade = StringUtils.getGrade(lastGrade);
        } else {
            grade = Constants.GRADE_NONE;
        }
        return grade;
    }

    /**
     * Picks a course list that grows with the highest grade, for example nine courses for grades
     * 10 to 12 and an empty list for GRADE_NONE. Any value not listed in the switch leaves the
     * spinner's adapter unchanged and returns null. Otherwise the new adapter is set and the array
     * returned, so callers can check an index against it.
     */
    private String[] initCourseSpinner() {
        String gradetext = _et_userinfo_grade.getText().toString().trim();
        int highestGrade = getHighestGrade(gradetext);
        String[] courses = null;

        switch (highestGrade) {
            case 1:
            case 2:
                courses = new String[]{"语文", "数学"};
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                courses = new String[]{"语文", "数学", "英语"};
                break;
            case 7:
                courses = new String[]{"语文", "数学", "英语", "政治", "历史"};
                break;
            case 8:
                courses = new String[]{"语文", "数学", "英语", "政治", "历史", "物理"};
                break;
            case 9:
                courses = new String[]{"语文", "数学", "英语", "政治", "历史", "物理", "化学"};
                break;
            case 10:
            case 11:
            case 12:
                courses = new String[]{"语文", "数学", "英语", "政治", "历史", "物理", "化学", "生物", "地理"};
                break;
            case Constants.GRADE_NONE:
                courses = new String[]{};
                break;
            default:
                break;
        }
        if(courses != null) {
            ArrayAdapter<String> courseAdapter = new ArrayAdapter<String>(_context,
                    android.R.layout.simple_spinner_item, courses);
            courseAdapter.setDropDownViewResource(R.layout.item_spinner_grade);
            _sp_userinfo_course.setAdapter(courseAdapter);
        }
        return courses;
    }

    private void showDateSelectDialog(UserEntity userEntity) {
        // The picker starts at the saved birthday, or at today when there is none. A date picked
        // but not yet saved is not used as the starting point.
        Calendar calendar = Calendar.getInstance();
        if (userEntity.Birthday != null) {
            calendar.setTimeInMillis(userEntity.Birthday.getTime());
        }
        DatePickerDialog dialog = new DatePickerDialog(_context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0, hence the +1. Fields are not zero-padded, so 5
                // March 2010 becomes "2010-3-5".
                _et_userinfo_birthday.setText(year + "-" + (month + 1) + "-" + day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

}
