package com.pellarex.homeworkhelpforphone.view.customview.audiorecorder;

/**
 * Host callbacks from AudioRecorderView. It stops its own timers and recorder before each call.
 */
public interface AudioRecorderViewListener
{
    /**
     * 选择完成
     * @param audioFilePath 音频文件位置
     * @param totalTime 音频的总时长ms
     * @param isAddEntity 是否要添加资源实体
     */
    void onAudioRecorderConfirm(String audioFilePath, long totalTime, boolean isAddEntity);

    /**
     * 取消选择
     */
    void onAudioRecorderCancle();
}
