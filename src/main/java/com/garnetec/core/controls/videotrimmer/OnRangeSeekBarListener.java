package com.garnetec.core.controls.videotrimmer;

/**
 * Receives the moves of the two thumbs of a RangeSeekBarView. index is 0 for the left thumb and 1
 * for the right one; value is the thumb's place in percent of the range, 0 to 100.
 */
public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
