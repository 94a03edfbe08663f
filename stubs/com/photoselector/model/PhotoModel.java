// Stand-in for the photo selector library (com.photoselector), written from this app's calls: one picked photo.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** 同一路径即同一张照片 */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoModel && String.valueOf(originalPath).equals(String.valueOf(((PhotoModel) o).originalPath));
    }

    @Override
    public int hashCode() {
        return String.valueOf(originalPath).hashCode();
    }
}
