/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: the limits a
 * picked photo is compressed to.
 */
package com.jph.takephoto.compress;

public class CompressConfig {
    /** Largest size of the compressed file, in bytes. */
    private int maxSize;
    /** Largest width or height of the compressed image, in pixels. */
    private int maxPixel;
    /** Whether the camera's original photo is kept beside its compressed copy. */
    private boolean enableReserveRaw = true;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
