/*
 * A Serializable image reference holding an image string and a size string. The size string is
 * parsed into two integers on request.
 */
package dravidor.client.android.library.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * ImageUrlBean.
 */
public class ImageUrlBean implements Serializable {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 7801602966739805287L;

    /**
     * image.
     */
    public String image;

    /**
     * size.
     */
    public String size;

    /**
     * Gets the size.
     *
     * @return the size
     */
    public int[] getSize() {
        // Parses size as two comma-separated integers, so "640,480" gives {640, 480}. A null or
        // empty size, a part count other than two ("1,2,3"), or a part that is not an integer
        // ("a,5" or " 480" with a space) falls back to {0, 0}.
        try {
            if (!TextUtils.isEmpty(size)) {
                String[] s = size.split(",");
                if (s.length == 2) {
                    return new int[]{Integer.valueOf(s[0]), Integer.valueOf(s[1])};
                }
            }
        } catch (Exception e) {
            // malformed size falls back to {0, 0}
        }
        return new int[2];
    }
}
