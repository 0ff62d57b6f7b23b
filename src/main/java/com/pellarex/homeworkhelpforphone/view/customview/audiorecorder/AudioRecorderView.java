/*
 * Runs a small record-and-play panel. With no audio entity it records a new clip to an mp3 under
 * external storage; with one it only plays that file back. A string state moves from PREPARE to
 * RECORDING to RECORDED, then between RECORDED and PLAYING, as the record, start and pause buttons
 * are pressed, and each handler checks it before acting. Timer tasks add 10 ms to _time per tick
 * and post the formatted time to the Handler's thread, while the shared _isPause flag holds a tick
 * in its sleep loop. Confirm and cancel tear down the recorder, timers and player, then hand the
 * result to the listener.
 */
package com.pellarex.homeworkhelpforphone.view.customview.audiorecorder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.AudioRecorder2Mp3Util;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AudioRecorderView extends BasicView
{
    /**
     * _state only ever holds one of these four constants, and it stays null until getView first
     * sets PREPARE.
     */
    protected static String STATE_PREPARE = "STATE_PREPARE";//录音准备
    protected static String STATE_RECORDING = "STATE_RECORDING";//录音中
    protected static String STATE_RECORDED = "STATE_RECORDED";//录音完成
    protected static String STATE_PLAYING = "STATE_PLAYING";//播放中

    /**
     * _isPause is written by the click handlers and read by the timer threads; while it is true
     * each tick keeps sleeping and _time does not grow.
     */
    protected boolean _isPause;
    /**
     * True when recording a new clip, false when only playing a given one; it is also passed to
     * the listener as the add-entity flag on confirm.
     */
    protected boolean _isRecord;
    protected String _state;
    /**
     * _time is the elapsed milliseconds counted by the ticks for the current take or playback;
     * _totalTime is the clip length shown once a take or playback ends.
     */
    protected long _time;
    protected long _totalTime;
    /**
     * The given entity's path in playback mode, or a new name under _dirPath set by each
     * initRecording.
     */
    protected String _audioFilePath;
    /**
     * Set by initDir only when external storage is mounted.
     */
    protected String _dirPath;
    protected Handler _handler;
    /**
     * Built once in the constructor and scheduled on _timer by initRecording.
     */
    protected TimerTask _timertask;
    protected Timer _timer;
    protected Timer _playtimer;//播放timer
    protected Date _date;

    protected Button _btn_audio_recoder_confirm;
    protected Button _btn_audio_recoder_cancle;
    protected Button _btn_audio_recoder_exit;
    protected TextView _tv_audio_recoder_title;
    protected TextView _tv_audio_recoder_time;
    protected ImageButton _btn_audio_recoder_recod;
    protected ImageButton _btn_audio_recoder_start;
    protected ImageButton _btn_audio_recoder_pause;

    private MediaPlayer _player;//音频播放

    private AudioRecorder2Mp3Util _recorder = null; // 录音工具类对象
    /**
     * Once a take has started, a later initRecording calls cleanFile(3) on the recorder before
     * starting again.
     */
    private boolean _canClean = false;//录音成功开始之后才能清除(删除)之前文件的标识
    /**
     * Two-frame blinking background for the record button, made when a take starts and restarted
     * on resume.
     */
    private AnimationDrawable _m_AnimaD;

    protected AudioRecorderViewListener _listener;

    /**
     * A null entity selects record mode with no file and zero length. Otherwise the entity's path
     * is played and its Length is used when positive; if not, _totalTime stays 0 until the player
     * reports its duration.
     */
    public AudioRecorderView(Context context, AudioRecorderViewListener listener, AudioResourceEntity audioEntity)
    {
        super(context);

        // initDir can show a toast through _context, so it runs after super has stored the
        // context.
        initDir();
        _listener = listener;
        if (audioEntity == null)
        {
            _isRecord = true;
            _audioFilePath = null;
            _totalTime = 0;
        }
        else
        {
            _isRecord = false;
            _audioFilePath = audioEntity.Path;
            if (audioEntity.Length > 0)
            {
                _totalTime = audioEntity.Length;
            }
        }
        // The no-argument Handler binds to the constructing thread's looper, and that is where the
        // time label updates posted by updateTimerDisplay run.
        _handler = new Handler();

        _timertask = new TimerTask()
        {
            @Override
            public void run()
            {
                // While paused, the tick keeps sleeping in 10 ms steps, so the counter holds until
                // _isPause clears; each finished tick then adds 10 ms to _time.
                do
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                while (_isPause);

                _time = _time + 10;
                try
                {
                    updateTimerDisplay();//更新时间的显示
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 初始化录音文件目录
     */
    private void initDir()
    {
        //判断sd卡是否存在
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Without mounted storage, only a toast is shown and _dirPath stays null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            Toast.makeText(_context, "未检测到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // mkdirs also creates any missing parent folders of the audio directory.
            _dirPath = sdcardPath + "/homewordhelpapp/upload/audio";
            File file = new File(_dirPath);
            if (!file.exists())
            {
                file.mkdirs();
            }
        }
    }

    /**
     * 初试化播放
     */
    protected void initPlaying()
    {
        // Switches the buttons to the playing layout, resets the label to the sample time and
        // starts the player. The MediaPlayer and its listeners are made once and reused for every
        // replay.
        _state = STATE_PLAYING;
        _btn_audio_recoder_start.setVisibility(View.GONE);
        _btn_audio_recoder_pause.setVisibility(View.VISIBLE);
        _btn_audio_recoder_recod.setVisibility(View.VISIBLE);
        _btn_audio_recoder_recod.setBackgroundResource(R.drawable.ic_audiorecoder_recoding_normal);
        _tv_audio_recoder_title.setText("正在播放");
        _tv_audio_recoder_time.setText(_context.getString(R.string.sample_time));
        try
        {
            if (_player == null)
            {
                _player = new MediaPlayer();
                _player.setDataSource(_audioFilePath);
                _player.setLooping(false);
                _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {

                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        AudioRecorderView.this.onPlayEnd();
                    }
                });
                _player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {

                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        // A length from the entity or from a finished take is kept; the player's
                        // duration fills it only when none is known.
                        if (_totalTime == 0)
                        {
                            _totalTime = mp.getDuration();
                        }
                    }
                });
            }

            // A new play timer marks a fresh playback: _time restarts at 0 and the tick counts 10
            // ms steps just as in recording. Ending playback cancels and nulls this timer, so each
            // replay after an end comes through here.
            if (_playtimer == null)
            {
                _date = new Date();
                _time = 0;
                _playtimer = new Timer();
                _playtimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        do
                        {
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (InterruptedException e)
                            {
                            }
                        }
                        while (_isPause);

                        _time = _time + 10;
                        try
                        {
                            updateTimerDisplay();//更新时间的显示
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 0, 10);
                // After stop, a MediaPlayer must be prepared again before start, so both branches
                // call prepare first.
                _player.prepare();
                _player.start();
            }
            else
            {
                _player.prepare();
                _player.start();
            }
        }
        catch (Exception e)
        {
            // Any failure in setting up or starting playback is printed, and the buttons keep the
            // playing layout.
            e.printStackTrace();
        }

    }

    /**
     * 初始化录音结束
     */
    protected void initRecorded()
    {
        // Ending a take: the tick timer stops first so _time is final, then the recorder converts
        // its capture, removes the raw file and is dropped. The take's length becomes _totalTime,
        // and confirm is enabled.
        if (STATE_RECORDING.equals(_state))
        {
            _timer.cancel();
            _timer = null;
            Toast.makeText(_context, "正在转换", Toast.LENGTH_SHORT).show();
            _recorder.stopRecordingAndConvertFile();
            Toast.makeText(_context, "录音完成", Toast.LENGTH_SHORT).show();
            _recorder.cleanFile(1);// 删除raw文件
            _recorder.close();
            _recorder = null;
            _totalTime = _time;
            _btn_audio_recoder_confirm.setEnabled(true);
            _btn_audio_recoder_confirm.setBackgroundResource(R.drawable.bg_btn_audio_enable);
            _btn_audio_recoder_start.setVisibility(View.VISIBLE);
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_recod.setVisibility(View.GONE);
        }
        else if (STATE_PLAYING.equals(_state))
        {
            _btn_audio_recoder_start.setVisibility(View.VISIBLE);
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_recod.setVisibility(View.GONE);
            if (_playtimer != null)
            {
                _playtimer.cancel();
                _playtimer = null;
            }
            _time = _totalTime;
            updateTimerDisplay();
            _player.stop();
            _tv_audio_recoder_time.setText(getDisplayTime(_totalTime));
        }

        // Every path ends in RECORDED, including the PREPARE state when getView calls this in
        // playback mode. Clearing the pause lets a tick task that waits in it end, so the
        // cancelled timer's thread ends too.
        _isPause = false;
        _state = STATE_RECORDED;
        _tv_audio_recoder_title.setText("录音完成");
    }

    /**
     * 获取显示时间
     */
    protected String getDisplayTime(long totaltime)
    {
        // Seconds come from /1000 and the hundredths from (%1000)/10. For example, 12450 gives
        // "12:45" and 125000 gives "125:00".
        int mils = (int) ((totaltime % 1000) / 10);
        // The widths are minimums, so from 1000 s the seconds print with all their digits.
        int secs = (int) (totaltime / 1000);
        String secstr;
        if (secs >= 100)
        {
            secstr = String.format("%03d", secs);
        }
        else
        {
            secstr = String.format("%02d", secs);
        }
        return secstr + ":" + String.format("%02d", mils); // 时间的显示格式：01:01
    }

    /**
     * 通过Handler在主线程中刷新界面时间
     */
    protected void updateTimerDisplay()
    {
        // During playback the count is clamped to a known length so the label never passes the
        // clip end; for example, _totalTime 3000 with _time 3010 shows "03:00". It is not clamped
        // while recording or while the length is still 0.
        if (STATE_PLAYING.equals(_state))
        {
            if (_totalTime != 0)
            {
                if (_time >= _totalTime)
                {
                    _time = _totalTime;
                }
            }
        }

        // The text is formatted on the calling timer thread, and only setText runs on the
        // handler's thread.
        final String text = getDisplayTime(_time);
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                // A tick posted just before the state became RECORDED shows the final length
                // instead of its own count, so a late update cannot overwrite the end time; ==
                // works because _state only holds the constant strings.
                if (_state == STATE_RECORDED)
                {
                    _tv_audio_recoder_time.setText(getDisplayTime(_totalTime));
                }
                else
                {
                    _tv_audio_recoder_time.setText(text);
                }
            }
        };
        _handler.post(r);
    }

    /**
     * 初试化录音
     */
    protected void initRecording()
    {
        String uuidString = UUID.randomUUID().toString();
        // The name is the UUID's 32 hex digits with its four hyphens cut out by the substrings
        // around indexes 8, 13, 18 and 23.
        String fileName = uuidString.substring(0, 8) + uuidString.substring(9, 13) + uuidString.substring(14, 18) + uuidString.substring(19, 23) + uuidString.substring(24);

        _audioFilePath = _dirPath + "/" + fileName + ".mp3";

        if (_recorder == null)
        {
            // Both paths come from the same generated name: the raw capture file sits beside the
            // mp3 with a .raw extension.
            _recorder = new AudioRecorder2Mp3Util(null, _audioFilePath.replace(".mp3", ".raw"), _audioFilePath);
        }

        if (_canClean)
        {
            // 删除之前录制的 raw和mp3 文件
            _recorder.cleanFile(3);
        }
        // 开始录音
        boolean isStart = _recorder.startRecording();
        // When recording cannot start, a permission toast is shown and the recorder is cleaned up
        // and dropped. The state stays PREPARE, so pressing record again retries with a new file
        // name.
        if (!isStart)
        {
            Toast.makeText(_context, "未开启录音权限,请开启录音权限后再试", Toast.LENGTH_SHORT).show();

            if (_recorder != null)
            {
                // 录音未能正常开启，删除raw文件并清空录音工具类对象
                _recorder.cleanFile(1);
                _recorder.close();
                _recorder = null;
            }
        }
        else
        {
            Toast.makeText(_context, "请说话", Toast.LENGTH_SHORT).show();

            _canClean = true;

            _state = STATE_RECORDING;
            _btn_audio_recoder_start.setVisibility(View.GONE);
            _btn_audio_recoder_pause.setVisibility(View.VISIBLE);
            _btn_audio_recoder_recod.setVisibility(View.VISIBLE);
            _date = new Date();
            // _timer is nulled whenever a take ends, so a new Timer is made for a successful start
            // if none exists.
            if (_timer == null)
            {
                _timer = new Timer();
            }
            _timer.schedule(_timertask, 0, 10);

            Drawable m_D1 = _context.getResources().getDrawable(R.drawable.ic_audiorecoder_recoding_normal);
            Drawable m_D2 = _context.getResources().getDrawable(R.drawable.ic_audiorecoder_recoding_press);

            // The pressed and normal images alternate every 500 ms, pressed first, looping until
            // the background is replaced; the animation starts one second later through
            // postDelayed on the button.
            _m_AnimaD = new AnimationDrawable();
            _m_AnimaD.addFrame(m_D2, 500);
            _m_AnimaD.addFrame(m_D1, 500);
            _m_AnimaD.setOneShot(false);
            _btn_audio_recoder_recod.setBackground(_m_AnimaD);
            _btn_audio_recoder_recod.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    _m_AnimaD.start();
                }
            }, 1000);
        }
    }

    /**
     * 点击录音按钮在录音与录音完成之间切换
     */
    protected void onRecodRecoderControl()
    {
        // From PREPARE a take starts, and from RECORDING or PLAYING it ends through initRecorded;
        // in RECORDED the click does nothing.
        if (_state.equals(STATE_PREPARE))
        {
            initRecording();
        }
        else if (_state.equals(STATE_RECORDING))
        {
            initRecorded();
        }
        else if (_state.equals(STATE_PLAYING))
        {
            initRecorded();
        }
    }

    /**
     * 点击开始按钮在录音完成与播放之间切换
     */
    protected void onStartRecoderControl()
    {
        // In RECORDING it resumes a paused take, in RECORDED it starts playback, and in PLAYING it
        // resumes a paused playback; clearing _isPause lets the waiting tick go on counting.
        if (_state.equals(STATE_RECORDING))//接着录音
        {
            _isPause = false;
            _isPause = false;
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_start.setVisibility(View.VISIBLE);

            // These settings win: pause and record are shown, start is hidden, and the blinking
            // background is put back.
            _btn_audio_recoder_pause.setVisibility(View.VISIBLE);
            _btn_audio_recoder_start.setVisibility(View.GONE);
            _btn_audio_recoder_recod.setVisibility(View.VISIBLE);
            _btn_audio_recoder_recod.setBackground(_m_AnimaD);

            _btn_audio_recoder_recod.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    _m_AnimaD.start();
                }
            }, 1000);
            if (_recorder != null)
            {
                _recorder.continueRecoding();
            }
        }
        else if (_state.equals(STATE_RECORDED))//开始播放
        {
            // Playback from RECORDED always goes through initPlaying, which resets the counter
            // when it makes a new play timer.
            _isPause = false;
            initPlaying();
        }
        else if (_state.equals(STATE_PLAYING))//接着播放
        {
            // The same player continues from where pause stopped it, and the counter continues
            // from its held value.
            _isPause = false;

            _btn_audio_recoder_pause.setVisibility(View.VISIBLE);
            _btn_audio_recoder_start.setVisibility(View.GONE);
            _btn_audio_recoder_recod.setVisibility(View.VISIBLE);
            _btn_audio_recoder_recod.setBackgroundResource(R.drawable.ic_audiorecoder_recoding_normal);
            if (_player != null)
            {
                _player.start();
            }
        }
    }

    /**
     * 点击暂停按钮暂停录音或播放
     */
    protected void onPauseRecoderControl()
    {
        // Pausing already enables confirm, so a paused take can be accepted without stopping it
        // first; its length so far is the clip length then.
        if (_state.equals(STATE_RECORDING))
        {
            _isPause = true;
            // If recording later resumes and is ended, initRecorded replaces this value with the
            // full length.
            _totalTime = _time;
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_start.setVisibility(View.VISIBLE);
            _btn_audio_recoder_recod.setBackgroundResource(R.drawable.ic_audiorecoder_recoding_normal);
            _btn_audio_recoder_confirm.setEnabled(true);
            _btn_audio_recoder_confirm.setBackgroundResource(R.drawable.bg_btn_audio_enable);
            if (_recorder != null)
            {
                _recorder.pauseRecoding();
            }
        }
        else if (_state.equals(STATE_PLAYING))
        {
            _isPause = true;
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_start.setVisibility(View.VISIBLE);
            _btn_audio_recoder_recod.setBackgroundResource(R.drawable.ic_audiorecoder_recoding_normal);
            _btn_audio_recoder_confirm.setEnabled(true);
            _btn_audio_recoder_confirm.setBackgroundResource(R.drawable.bg_btn_audio_enable);
            if (_player != null)
            {
                _player.pause();
            }
        }
    }

    /**
     * 播放结束
     */
    public void onPlayEnd()
    {
        // Called by the player's completion listener, so a natural end of playback takes the same
        // path to RECORDED as pressing record while playing.
        initRecorded();
    }


    /**
     * 在结束录音让界面销毁时清除
     */
    protected void onDestory()
    {
        // Finishes any live recording so the mp3 exists before the listener is told. A clip that
        // was played is stopped and its player released. A paused tick task is let go first.
        _isPause = false;
        if (_state.equals(STATE_RECORDING))
        {
            // 录音时间停止
            _timer.cancel();
            _timer = null;
            Toast.makeText(_context, "正在转换为mp3", Toast.LENGTH_SHORT).show();
            // 录音停止
            _recorder.stopRecordingAndConvertFile(); // 取得录音文件
            Toast.makeText(_context, "录音完成", Toast.LENGTH_SHORT).show();
            // 删除raw文件
            _recorder.cleanFile(1);
            // 关闭
            _recorder.close();
            _recorder = null;
        }
        else if (_player != null)
        {
            if (_playtimer != null)
            {
                _playtimer.cancel();
                _playtimer = null;
            }
            _player.stop();
            _player.release();
            _player = null;
        }
    }


    /**
     * 取消录音
     */
    protected void onAudioRecorderCancle()
    {
        // In record mode, cancel first asks for confirmation in a dialog; in playback mode it
        // tears down and notifies the listener at once.
        if (_isRecord)
        {
            final MyDialog dialog = new MyDialog(_context);
            dialog.setContent(_context.getResources().getString(R.string.text_cancel_the_recording));
            dialog.setConfirmButton(_context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener()
            {
                @Override
                public void btnClickConfirm(MyDialog dialog)
                {
                    dialog.dismiss();

                    // With no listener, nothing is torn down and the dialog just closes.
                    if (_listener != null)
                    {
                        _isPause = false;
                        if (_timer != null)
                        {
                            _timer.cancel();
                            _timer = null;
                        }
                        if (_recorder != null)
                        {
                            // An unfinished take is stopped through the same convert call used on
                            // success, then its raw file is removed and the recorder closed.
                            _recorder.stopRecordingAndConvertFile(); // 取得录音文件
                            _recorder.cleanFile(1);
                            _recorder.close();
                            _recorder = null;
                        }
                        // A take that was played back: its player and play timer stop too.
                        if (_player != null)
                        {
                            // A player only exists after a take has reached RECORDED, and the
                            // state never returns to RECORDING, so onDestory takes its player
                            // branch here.
                            onDestory();
                        }

                        _listener.onAudioRecorderCancle();
                    }
                }
            });

            dialog.setCancelButton(_context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener()
            {
                @Override
                public void btnClickConfirm(MyDialog dialog)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else
        {
            if (_listener != null)
            {
                // In playback mode nothing was recorded, so onDestory only stops and releases the
                // player, if one was made.
                onDestory();
                _listener.onAudioRecorderCancle();
            }
        }
    }

    /**
     * 确定录音
     */
    protected void onAudioRecorderConfirm(String audioFilePath, long totalTime, boolean isAddEntity)
    {
        // The arguments were read when confirm was clicked, before onDestory runs. A take
        // confirmed while still recording therefore passes the _totalTime from its last pause.
        if (_listener != null)
        {
            onDestory();
            _listener.onAudioRecorderConfirm(audioFilePath, totalTime, isAddEntity);
        }
    }

    @Override
    public View getView()
    {
        // Inflation, lookup and listener wiring run once, while the mode-dependent button layout
        // below is applied on every call.
        if (super._view == null)
        {
            super._view = View.inflate(super._context, R.layout.layout_audio_recoder_view, null);
            _tv_audio_recoder_title = (TextView) super._view.findViewById(R.id.tv_audio_recoder_title);
            _tv_audio_recoder_time = (TextView) super._view.findViewById(R.id.tv_audio_recoder_time);
            _btn_audio_recoder_recod = (ImageButton) super._view.findViewById(R.id.btn_audio_redoder_recod);
            _btn_audio_recoder_start = (ImageButton) super._view.findViewById(R.id.btn_audio_redoder_start);
            _btn_audio_recoder_pause = (ImageButton) super._view.findViewById(R.id.btn_audio_redoder_pause);
            _btn_audio_recoder_confirm = (Button) super._view.findViewById(R.id.btn_audio_recoder_confirm);
            _btn_audio_recoder_cancle = (Button) super._view.findViewById(R.id.btn_audio_recoder_cancle);
            _btn_audio_recoder_exit = (Button) super._view.findViewById(R.id.btn_audio_recoder_exit);
            _state = STATE_PREPARE;
            _btn_audio_recoder_cancle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each button checks Utils.isFastClick and drops the click when it returns
                    // true.
                    if (!Utils.isFastClick())
                    {
                        AudioRecorderView.this.onAudioRecorderCancle();
                    }
                }
            });
            _btn_audio_recoder_recod.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!Utils.isFastClick())
                    {
                        AudioRecorderView.this.onRecodRecoderControl();
                    }
                }
            });
            _btn_audio_recoder_start.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!Utils.isFastClick())
                    {
                        AudioRecorderView.this.onStartRecoderControl();
                    }
                }
            });
            _btn_audio_recoder_pause.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!Utils.isFastClick())
                    {
                        AudioRecorderView.this.onPauseRecoderControl();
                    }
                }
            });
            _btn_audio_recoder_confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!Utils.isFastClick())
                    {
                        AudioRecorderView.this.onAudioRecorderConfirm(_audioFilePath, _totalTime, _isRecord);
                    }
                }
            });
            _btn_audio_recoder_exit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!Utils.isFastClick())
                    {
                        AudioRecorderView.this.onAudioRecorderCancle();
                    }
                }
            });

            // Confirm starts disabled and is enabled by pausing or ending a take.
            _btn_audio_recoder_confirm.setEnabled(false);
        }

        if (_isRecord)
        {
            _btn_audio_recoder_start.setVisibility(View.GONE);
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_recod.setVisibility(View.VISIBLE);
            _btn_audio_recoder_confirm.setVisibility(View.VISIBLE);
            _btn_audio_recoder_cancle.setVisibility(View.VISIBLE);
            _btn_audio_recoder_exit.setVisibility(View.GONE);
        }
        else
        {
            _btn_audio_recoder_start.setVisibility(View.VISIBLE);
            _btn_audio_recoder_pause.setVisibility(View.GONE);
            _btn_audio_recoder_recod.setVisibility(View.GONE);
            _btn_audio_recoder_confirm.setVisibility(View.GONE);
            _btn_audio_recoder_cancle.setVisibility(View.GONE);
            _btn_audio_recoder_exit.setVisibility(View.VISIBLE);
            _tv_audio_recoder_time.setText(getDisplayTime(_totalTime));

            // From PREPARE, initRecorded touches no timer or player and only sets RECORDED, so the
            // start button plays the given file at once.
            initRecorded();
        }

        return super._view;
    }
}
