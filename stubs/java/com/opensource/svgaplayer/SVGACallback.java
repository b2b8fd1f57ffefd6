// Stand-in for SVGAPlayer's SVGACallback: the library is not served here.
package com.opensource.svgaplayer;

/** Hears the progress of an {@link SVGAImageView}'s playback. */
public interface SVGACallback {

    void onPause();

    /** All loops played (or the playback was stopped). */
    void onFinished();

    void onRepeat();

    /** @param percentage 0..1 through the current loop */
    void onStep(int frame, double percentage);
}
