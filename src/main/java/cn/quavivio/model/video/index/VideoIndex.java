/*
 * Holds one int index, fixed by the constructor and read through getIndex.
 */
package cn.quavivio.model.video.index;

public class VideoIndex {
    private int index;

    public int getIndex() {
        return index;
    }

    public VideoIndex(int index) {
        this.index = index;
    }
}
