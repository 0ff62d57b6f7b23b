/*
 * Displays a homework question and, when one exists, its answer. The question side has a title, a
 * description and grids of pictures and audio; the answer block has its own text, pictures and
 * audio. getView inflates the layout once and looks up the widgets, and setHomeworkEntity stores
 * the entity and fills them, so getView must run first. The whole answer block, including the
 * question title, depends on AnswerTextResource being non-null, while the question sections are
 * decided separately. Taps are filtered by Utils.isFastClick and either open an image through an
 * ACTION_VIEW intent or play audio in a dialog. openAudioPlayDialog keeps at most one dialog open,
 * and the recorder callbacks close it and reset its state.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfocontentview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderViewListener;
import com.pellarex.homeworkhelpforphone.view.customview.gridview.MyGridView;

import java.io.File;

public class QuestionInfoContentView extends BasicView implements AudioRecorderViewListener
{
    /**
     * Read again by every grid click handler, so later taps use whatever entity was last set.
     */
    protected HomeworkEntity _homeworkEntity;

    private TextView _tv_question_title;
    private TextView _tv_question_text;
    private TextView _tv_answer_title;
    private TextView _textViewTitle;
    /**
     * Holds the answer's text content. It is hidden on its own when that content is empty, while
     * the rest of the answer block stays visible.
     */
    private TextView _tv_answer_text;

    /**
     * Container for the answer widgets. Its visibility is switched as a whole, depending on
     * whether AnswerTextResource exists.
     */
    private LinearLayout _layout_answer;

    private View _line_question_pic;
    private View _line_question_audio;

    private View _line_answer_pic;
    private View _line_answer_audio;

    private MyGridView _gv_question_pic;
    private MyGridView _gv_question_audio;
    private MyGridView _gv_answer_pic;
    private MyGridView _gv_answer_audio;

    /**
     * Non-null from the first audio tap until a recorder callback clears it.
     */
    protected AudioRecorderView _audioRecorderView;

    /**
     * Serves as the open-dialog flag. While it is non-null, openAudioPlayDialog does nothing, so a
     * second tap cannot stack another dialog.
     */
    protected Dialog _dialog;

    /**
     * Within this class this private field hides the _context inherited from BasicView, which the
     * other views use. It is assigned the constructor argument directly.
     */
    private Context _context;

    public QuestionInfoContentView(Context context)
    {
        super(context);

        _context = context;
    }

    public void setHomeworkEntity(HomeworkEntity homeworkEntity)
    {
        _homeworkEntity = homeworkEntity;

        initContent();
    }

    @Override
    public View getView()
    {
        if (_view == null)
        {
            _view = View.inflate(_context, R.layout.layout_questioninfo_content_view, null);

            initReferences();
        }

        return _view;
    }

    /**
     * Applies the same column count to all four grids. Before getView has run every field is null,
     * so the call does nothing then, and it is not repeated later. A call after inflation persists
     * on the grid widgets.
     */
    public void setGridRow(int num)
    {
        if (_gv_answer_pic != null)
        {
            _gv_answer_pic.setNumColumns(num);
        }

        if (_gv_answer_audio != null)
        {
            _gv_answer_audio.setNumColumns(num);
        }

        if (_gv_question_pic != null)
        {
            _gv_question_pic.setNumColumns(num);
        }

        if (_gv_question_audio != null)
        {
            _gv_question_audio.setNumColumns(num);
        }
    }

    private void initReferences()
    {
        _tv_question_title = (TextView) _view.findViewById(R.id.tv_questioninfo_question_title);
        _tv_question_text = (TextView) _view.findViewById(R.id.tv_questioninfo_question_text);
        _textViewTitle = (TextView) _view.findViewById(R.id.tv_questioninfo_question_text_title);
        _tv_answer_title = (TextView) _view.findViewById(R.id.tv_questioninfo_answer_title);
        _tv_answer_text = (TextView) _view.findViewById(R.id.tv_questioninfo_answer_text);

        _gv_question_pic = (MyGridView) _view.findViewById(R.id.gv_questioninfo_question_pic);
        _gv_question_audio = (MyGridView) _view.findViewById(R.id.gv_questioninfo_question_audio);

        _gv_answer_pic = (MyGridView) _view.findViewById(R.id.gv_questioninfo_answer_pic);
        _gv_answer_audio = (MyGridView) _view.findViewById(R.id.gv_questioninfo_answer_audio);

        _line_question_pic = _view.findViewById(R.id.line_question_pic);
        _line_question_audio = _view.findViewById(R.id.line_question_audio);

        _line_answer_pic = _view.findViewById(R.id.line_answer_pic);
        _line_answer_audio = _view.findViewById(R.id.line_answer_audio);

        _layout_answer = (LinearLayout) _view.findViewById(R.id.layout_questioninfo_answer);
    }

    private void initContent()
    {
        // The answer block depends only on AnswerTextResource being non-null. When it is null,
        // answer pictures and audio stay hidden even if their lists have entries, and the question
        // title is hidden as well.
        if (_homeworkEntity.AnswerTextResource != null)
        {
            _tv_question_title.setVisibility(View.VISIBLE);
            _tv_answer_title.setVisibility(View.VISIBLE);
            _layout_answer.setVisibility(View.VISIBLE);

            // A present resource with empty content keeps the answer block and its title, but
            // hides just the text line.
            if (!TextUtils.isEmpty(_homeworkEntity.AnswerTextResource.Content))
            {
                _tv_answer_text.setText(_homeworkEntity.AnswerTextResource.Content);

                _tv_answer_text.setVisibility(View.VISIBLE);
            }
            else
            {
                _tv_answer_text.setVisibility(View.GONE);
            }

            // A null or empty list hides the divider and grid. Otherwise a fresh adapter replaces
            // whatever the grid showed for a previous entity.
            if (_homeworkEntity.AnswerImglist != null && _homeworkEntity.AnswerImglist.size() > 0)
            {
                _line_answer_pic.setVisibility(View.VISIBLE);
                _gv_answer_pic.setVisibility(View.VISIBLE);

                _gv_answer_pic.setAdapter(new QuestionInfoPicAdapter(_context, _homeworkEntity.AnswerImglist));
                _gv_answer_pic.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Taps for which isFastClick returns true are dropped, so they start no
                        // intent.
                        if (!Utils.isFastClick())
                        {
                            // position indexes the same AnswerImglist given to the adapter. Path
                            // is opened as a local file and handed as a file URI to an app that
                            // handles images.
                            File file = new File(_homeworkEntity.AnswerImglist.get(position).Path);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "image/*");

                            _context.startActivity(intent);
                        }
                    }
                });
            }
            else
            {
                _line_answer_pic.setVisibility(View.GONE);
                _gv_answer_pic.setVisibility(View.GONE);
            }

            // Answer audio follows the same rule as answer pictures: it is hidden when the list is
            // null or empty, and otherwise gets a fresh adapter and tap handler.
            if (_homeworkEntity.AnswerAudioList != null && _homeworkEntity.AnswerAudioList.size() > 0)
            {
                _line_answer_audio.setVisibility(View.VISIBLE);
                _gv_answer_audio.setVisibility(View.VISIBLE);

                _gv_answer_audio.setAdapter(new QuestionInfoAudioAdapter(_context, _homeworkEntity.AnswerAudioList));
                _gv_answer_audio.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (!Utils.isFastClick())
                        {
                            openAudioPlayDialog(_homeworkEntity.AnswerAudioList.get(position));
                        }
                    }
                });
            }
            else
            {
                _line_answer_audio.setVisibility(View.GONE);
                _gv_answer_audio.setVisibility(View.GONE);
            }

        }
        else
        {
            _tv_question_title.setVisibility(View.GONE);
            _layout_answer.setVisibility(View.GONE);
            _tv_answer_title.setVisibility(View.GONE);
        }

        // The description is the text_question_desc string followed directly by the content. No
        // separator is added, so any spacing must come from the string resource.
        if (_homeworkEntity.TextResource != null && !TextUtils.isEmpty(_homeworkEntity.TextResource.Content))
        {
            _tv_question_text.setText(_context.getResources().getString(R.string.text_question_desc)
                    + _homeworkEntity.TextResource.Content);

            _tv_question_text.setVisibility(View.VISIBLE);
        }
        else
        {
            _tv_question_text.setVisibility(View.GONE);
        }

        // The title line is built the same way, from text_question_title and TextResource.Name,
        // and is hidden when the name is null or empty, independently of the description.
        if (_homeworkEntity.TextResource != null && !TextUtils.isEmpty(_homeworkEntity.TextResource.Name))
        {
            _textViewTitle.setText(_context.getResources().getString(R.string.text_question_title)
                    + _homeworkEntity.TextResource.Name);

            _textViewTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            _textViewTitle.setVisibility(View.GONE);
        }
        
        // Question pictures come from Imglist and are shown whether or not an answer exists.
        if (_homeworkEntity.Imglist != null && _homeworkEntity.Imglist.size() > 0)
        {
            _line_question_pic.setVisibility(View.VISIBLE);
            _gv_question_pic.setVisibility(View.VISIBLE);

            _gv_question_pic.setAdapter(new QuestionInfoPicAdapter(_context, _homeworkEntity.Imglist));
            _gv_question_pic.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (!Utils.isFastClick())
                    {
                        // position indexes Imglist, the same list backing this grid's adapter, so
                        // each tap opens the matching question image.
                        File file = new File(_homeworkEntity.Imglist.get(position).Path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "image/*");

                        _context.startActivity(intent);
                    }
                }
            });
        }
        else
        {
            _line_question_pic.setVisibility(View.GONE);
            _gv_question_pic.setVisibility(View.GONE);
        }

        // Question audio comes from AudioList. It is hidden when that list is null or empty,
        // regardless of the answer lists.
        if (_homeworkEntity.AudioList != null && _homeworkEntity.AudioList.size() > 0)
        {
            _line_question_audio.setVisibility(View.VISIBLE);
            _gv_question_audio.setVisibility(View.VISIBLE);

            _gv_question_audio.setAdapter(new QuestionInfoAudioAdapter(_context, _homeworkEntity.AudioList));
            _gv_question_audio.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (!Utils.isFastClick())
                    {
                        openAudioPlayDialog(_homeworkEntity.AudioList.get(position));
                    }
                }
            });
        }
        else
        {
            _line_question_audio.setVisibility(View.GONE);
            _gv_question_audio.setVisibility(View.GONE);
        }
    }

    protected void openAudioPlayDialog(AudioResourceEntity audioResourceEntity)
    {
        // When a dialog is already open the call returns without effect, so the tapped entity is
        // ignored until a callback clears _dialog.
        if (_dialog == null)
        {
            // Reuses a leftover recorder only if one survived without a dialog. After a callback
            // both fields are null, so a new recorder is built for the tapped entity.
            if (_audioRecorderView == null)
            {
                _audioRecorderView = new AudioRecorderView(_context, this, audioResourceEntity);
            }

            // The dialog is 210 by 350 dp, converted to pixels by Utils.dip2px, whatever the
            // screen size.
            _dialog = DialogUtils.showMyDialog(_context, _audioRecorderView.getView(), Utils.dip2px(_context, 210), Utils.dip2px(_context, 350));
            // The dialog cannot be cancelled with back, which keeps _dialog and _audioRecorderView
            // in step, because they are cleared only by the callbacks below.
            _dialog.setCancelable(false);
        }
    }

    /**
     * Clearing _dialog re-enables openAudioPlayDialog, and clearing the recorder makes the next
     * tap build one for its own entity.
     */
    public void onAudioRecorderCancle()
    {
        _dialog.dismiss();
        _audioRecorderView = null;
        _dialog = null;
    }

    /**
     * The confirm arguments are not used; the cleanup matches a cancel so that the next audio tap
     * can open a dialog.
     */
    public void onAudioRecorderConfirm(String name, long length, boolean isAddEntity)
    {
        _dialog.dismiss();
        _audioRecorderView = null;
        _dialog = null;
    }
}
