/*
 * Records microphone audio as raw 16-bit mono PCM at 44.1 kHz and turns it into MP3 at the end.
 * startRecording sets up AudioRecord and calls record, which opens the raw file and starts a
 * worker thread that copies samples until _isRecording is cleared. stopRecord clears the flag,
 * stops the device and joins the thread, so the file is closed before anything reads it. Pause and
 * continue reuse the same AudioRecord and append to the file. stopRecordingAndConvertFile encodes
 * on the caller's thread with jump3r's LAME port, and close releases the device.
 */
package com.pellarex.homeworkhelpforphone.utility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音工具类：用AudioRecord在自己的线程里把16位单声道PCM录到raw文件，结束时同步转换为mp3
 */
public class AudioRecorder2Mp3Util
{
    private static final int RAW = 1;//cleanFile标识：raw文件
    private static final int MP3 = 2;//cleanFile标识：mp3文件

    private static final int SAMPLE_RATE = 44100;//所有设备都支持的采样率

    private String _rawFilePath;
    private String _mp3FilePath;
    private AudioRecord _audioRecord;
    /**
     * The device's minimum buffer from getMinBufferSize, also used as the size of each read in the
     * worker.
     */
    private int _bufferSize;
    private Thread _thread;
    /**
     * volatile because the caller's thread writes it and the worker loop reads it; without that
     * the worker might not see the stop.
     */
    private volatile boolean _isRecording;

    public AudioRecorder2Mp3Util(Context context, String rawFilePath, String mp3FilePath)
    {
        _rawFilePath = rawFilePath;
        _mp3FilePath = mp3FilePath;
    }

    /**
     * 开始录音，raw文件从头写起。没有录音权限、设备被占用或文件无法创建时返回false
     */
    public boolean startRecording()
    {
        _bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the parameters are not supported.
        if (_bufferSize <= 0)
        {
            return false;
        }
        _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _bufferSize);
        // When the microphone cannot be opened, the failure shows up as an uninitialized state,
        // not as an exception from the constructor.
        if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
        {
            // Releases the half-built AudioRecord so that it does not hold the device.
            close();
            return false;
        }
        // append false truncates the raw file, so a new recording starts empty.
        return record(false);
    }

    /**
     * 暂停录音，已录的数据留在raw文件里
     */
    public void pauseRecoding()
    {
        // The device is stopped and the thread joined, but the AudioRecord is kept so that
        // continueRecoding can start it again.
        stopRecord();
    }

    /**
     * 继续录音，接着写同一个raw文件
     */
    public void continueRecoding()
    {
        // Does nothing if recording never started, was closed or is already running. If record
        // fails, the recorder stays paused.
        if (_audioRecord != null && !_isRecording)
        {
            record(true);
        }
    }

    /**
     * 停止录音并把raw文件转换为mp3，返回时mp3已写好
     */
    public void stopRecordingAndConvertFile()
    {
        stopRecord();
        try
        {
            // Encoding runs on the calling thread and takes time in proportion to the recording's
            // length.
            convertFile();
        }
        catch (IOException e)
        {
            // A failed conversion is only printed; the method returns normally, and the mp3 file
            // may be missing or partial.
            e.printStackTrace();
        }
    }

    /**
     * 删除文件，flag按位：1 raw文件，2 mp3文件，3 两个都删
     */
    public void cleanFile(int flag)
    {
        if ((flag & RAW) != 0)
        {
            // The result of File.delete is not checked, so a missing file is no error.
            new File(_rawFilePath).delete();
        }
        if ((flag & MP3) != 0)
        {
            new File(_mp3FilePath).delete();
        }
    }

    /**
     * 释放AudioRecord
     */
    public void close()
    {
        // Stopping first makes sure the worker is no longer reading from the AudioRecord when it
        // is released.
        stopRecord();
        if (_audioRecord != null)
        {
            _audioRecord.release();
            // Cleared so that continueRecoding after close does nothing.
            _audioRecord = null;
        }
    }

    private boolean record(boolean append)
    {
        final FileOutputStream out;
        try
        {
            // The file is opened before the device starts. If opening or starting throws, false is
            // returned and no thread starts.
            out = new FileOutputStream(_rawFilePath, append);
            _audioRecord.startRecording();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // startRecording can fail without throwing, for example when the microphone is in use, so
        // the state is checked and the file closed.
        if (_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
        {
            closeQuietly(out);
            return false;
        }
        // Set before the thread starts, so its loop runs at least once.
        _isRecording = true;
        _thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                byte[] buffer = new byte[_bufferSize];
                try
                {
                    while (_isRecording)
                    {
                        // Negative error codes and zero reads are skipped. After stop() the read
                        // no longer blocks, so the loop can see the cleared flag.
                        int len = _audioRecord.read(buffer, 0, buffer.length);
                        if (len > 0)
                        {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // The file is closed on a normal exit and after an IOException alike; stopRecord
                // joins this thread, so the file is closed before conversion.
                closeQuietly(out);
            }
        });
        _thread.start();
        return true;
    }

    /**
     * 停止录音线程，等它把数据写完并关闭raw文件
     */
    private void stopRecord()
    {
        // Makes stopping repeatable, since pause, stop and close can each call it, even with
        // nothing recording.
        if (!_isRecording)
        {
            return;
        }
        _isRecording = false;
        // The flag is cleared before stop(), so a read that returns after the stop ends the loop.
        _audioRecord.stop();
        try
        {
            // The join means every byte has been written and the file closed before convertFile or
            // a new record opens it.
            _thread.join();
        }
        catch (InterruptedException e)
        {
        }
        _thread = null;
    }

    /**
     * 用LAME(jump3r)把raw文件里的16位小端单声道PCM编码为mp3
     */
    private void convertFile() throws IOException
    {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        // The LAME objects are wired by hand, each setModules call giving an object the others it
        // calls; all of this wiring comes before lame_init.
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);

        // These flags must be set before lame_init_params, which sets the encoder up from them.
        LameGlobalFlags gfp = lame.lame_init();
        gfp.num_channels = 1;
        gfp.in_samplerate = SAMPLE_RATE;
        gfp.mode = MPEGMode.MONO;
        // With the VBR tag and ID3 tag turned off, the output holds only MP3 frames.
        gfp.bWriteVbrTag = false;
        gfp.write_id3tag_automatic = false;
        lame.lame_init_params(gfp);

        byte[] raw = new byte[8192];
        // 8192 bytes of 16-bit PCM hold 4096 samples.
        int[] pcm = new int[raw.length / 2];
        // The buffer is 1.25 × samples + 7200 bytes: 1.25 × 4096 + 7200 = 12320.
        byte[] mp3 = new byte[(int) (1.25 * pcm.length) + 7200];
        InputStream in = new FileInputStream(_rawFilePath);
        OutputStream out = new FileOutputStream(_mp3FilePath);
        try
        {
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(raw)) > 0)
            {
                // 小端16位样本放到int的高16位，LAME按32位整数取样
                int samples = len / 2;
                for (int i = 0; i < samples; i++)
                {
                    // The little-endian bytes 0x34, 0x12 give 0x12000000 | 0x00340000 =
                    // 0x12340000. The high byte is a signed byte, so shifting it by 24 keeps the
                    // sign: 0xFF becomes 0xFF000000.
                    pcm[i] = (raw[2 * i + 1] << 24) | ((raw[2 * i] & 0xff) << 16);
                }
                // The same array goes in as left and right channel, because the input is mono.
                // Only the first samples entries are encoded, and the return value is the number
                // of MP3 bytes to write.
                out.write(mp3, 0, lame.lame_encode_buffer_int(gfp, pcm, pcm, samples, mp3, 0, mp3.length));
            }
            // The flush writes the frames LAME still holds; without it the end of the recording is
            // lost.
            out.write(mp3, 0, lame.lame_encode_flush(gfp, mp3, 0, mp3.length));
        }
        finally
        {
            // The finally block frees the encoder and closes both files even when encoding throws.
            lame.lame_close(gfp);
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable)
    {
        try
        {
            // Errors on close are ignored, so a failed close never replaces an exception already
            // being thrown.
            closeable.close();
        }
        catch (IOException e)
        {
        }
    }
}
