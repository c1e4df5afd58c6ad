/*
 * Holds one banner item, given either by a drawable resource or by an image URL, and also offers a
 * fixed three-item test list and a random hex color string.
 */
package com.lordario.aide.bean;

import com.lordario.aide.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataBean {
    public String title;
    public int viewType;
    public String imageUrl;
    public Integer imageRes;

    public DataBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Sets only the image; title and imageUrl stay null and viewType stays 0.
     */
    public DataBean(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public DataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    public static List<DataBean> getTestData() {
        List<DataBean> test = new ArrayList<>();

        test.add(new DataBean(R.mipmap.banner));
        test.add(new DataBean(R.mipmap.banner));
        test.add(new DataBean(R.mipmap.banner));

        return test;
    }

    public static String getRandColor() {
        Random random = new Random();
        String r, g, b;
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Integer.toHexString drops leading zeros, so a one-digit value is padded: 10 gives A,
        // padded to 0A, and r=10, g=255, b=3 yields #0AFF03.
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        return "#" + r + g + b;
    }
}
