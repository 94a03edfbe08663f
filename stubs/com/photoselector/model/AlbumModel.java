// Stand-in for the photo selector library (com.photoselector), written from this app's calls: one album of the
// device's pictures, as AlbumThread builds it (name, number of photos, path of its cover photo).
package com.photoselector.model;

public class AlbumModel {
    private final String name;
    private final String recent;
    private int count;
    /** true 为“最近照片”这个汇总相册 */
    private final boolean check;

    public AlbumModel(String name, int count, String recent) {
        this(name, count, recent, false);
    }

    public AlbumModel(String name, int count, String recent, boolean check) {
        this.name = name;
        this.count = count;
        this.recent = recent;
        this.check = check;
    }

    public void increaseCount() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isCheck() {
        return check;
    }
}
