// Stand-in for SVGAPlayer's SVGAVideoEntity: the library is not served here; a plain holder of the
// loaded file (its sprites are not decoded).
package com.opensource.svgaplayer;

/**
 * A loaded SVGA file. The stand-in does not decode the movie, so it plays for a fixed length of
 * {@link #getFrames()} frames at {@link #getFPS()} frames a second.
 */
public class SVGAVideoEntity {

    private static final int DEFAULT_FPS = 20;
    private static final int DEFAULT_FRAMES = 40;

    private final byte[] source;
    private final String cacheKey;

    public SVGAVideoEntity(byte[] source, String cacheKey) {
        this.source = source;
        this.cacheKey = cacheKey;
    }

    /** The file's bytes as loaded. */
    public byte[] getSource() {
        return source;
    }

    /** Where it came from (its URL or asset name). */
    public String getCacheKey() {
        return cacheKey;
    }

    public int getFPS() {
        return DEFAULT_FPS;
    }

    public int getFrames() {
        return DEFAULT_FRAMES;
    }
}
