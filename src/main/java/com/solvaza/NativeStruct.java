/*
 * Groups integer-backed enums for video and audio codec choice, quality level, encoding strategy
 * and recorder setting keys. Each constant stores an explicit int from its constructor and returns
 * it through getValue, so callers hand the native side that number rather than relying on the
 * ordinal.
 */
package com.solvaza;

public class NativeStruct {

    public enum QuQualityValue {
        Super(0),
        High(1),
        Meidan(2),
        Low(3),
        Poor(4),
        ExtraPoor(5);

        int value;
        QuQualityValue(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    public enum QuAudioCodecIdValue {
        SoftAAC(0),
        HardwareAAC(1),
        PCM(2);

        int value;
        QuAudioCodecIdValue(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    };

    public enum QuVideoCodecIdValue{
        ALIVC_CODEC_H264_HARDWARE(0),
        ALIVC_CODEC_H264_OPENH264(1),
        ALIVC_CODEC_H264_FFMPEG(2);
        int value;
        QuVideoCodecIdValue(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * Three strategies, numbered 0 to 2 in declaration order.
     */
    public enum QuEncodeStrategy {
        HIGHQ_HIGHE(0),
        HIGHQ_HIGHC(1),
        HIGH_BIT_CONTROL(2);

        int value;
        QuEncodeStrategy(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * Setting keys numbered 0 to 16, with video keys from 0 to 11 and audio keys from 12 to 16; if
     * constants are reordered, getValue still reports the declared number, not the new position.
     */
    public enum QuRecorderKey{
        VideoCodecIdKey(0),
        VideoWidthKey(1),
        VideoHeightKey(2),
        VideoFormatKey(3),
        VideoStrategyKey(4),
        VideoQualityKey(5),
        VideoGopSizeKey(6),
        VideoBpsKey(7),
        VideoFpsKey(8),
        VideoAlignKey(9),
        VideoRotateKey(10),
        VideoCrfKey(11),
        AudioCodecIdKey(12),
        AudioSampleRateKey(13),
        AudioChannelsKey(14),
        AudioFormatKey(15),
        AudioBitRateKey(16);
        int value;
        QuRecorderKey(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };


}
