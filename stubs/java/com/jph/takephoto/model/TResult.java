/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: the photos a
 * pick gave, empty when it failed.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.Collections;

public class TResult {
    private final ArrayList<TImage> images = new ArrayList<>();

    public TResult(TImage... images) {
        Collections.addAll(this.images, images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
