package com.selveno.fastdoor.util.tts.listener;

/**
 * Tts 监听器
 */
public interface TtsListener {

    /**
     * 合成器开始合成音频数据
     *
     * @param utteranceId 唯一标识
     */
    public void onSynthesizeStart(String utteranceId);

    /**
     * 合成器合成过程中触发的音频数据回调方法
     *
     * @param utteranceId 唯一标识
     * @param data        音频数据
     * @param progress    音频数据的索引
     */
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    /**
     * 合成器合成音频结束回调
     *
     * @param utteranceId 唯一标识
     */
    public void onSynthesizeFinish(String utteranceId);

    /**
     * 合成器开始播放语音
     *
     * @param utteranceId 唯一标识
     */
    public void onSpeechStart(String utteranceId);

    /**
     * 合成器播放音频过程中回调
     *
     * @param utteranceId 唯一标识
     * @param progress    播放索引
     */
    public void onSpeechProgressChanged(String utteranceId, int progress);

    /**
     * 合成器播放语音结束回调
     *
     * @param utteranceId 唯一标识
     */
    public void onSpeechFinish(String utteranceId);

    /**
     * 合成器发生错误回调
     *
     * @param info 错误信息
     */
    public void onError(String info);

}
