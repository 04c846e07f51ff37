/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: one picked
 * photo, as the path of its compressed copy.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
