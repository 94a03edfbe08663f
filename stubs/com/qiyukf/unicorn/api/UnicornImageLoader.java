// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: loads images (the user's avatar) into the service screen.
package com.qiyukf.unicorn.api;

import android.widget.ImageView;

public interface UnicornImageLoader {
    void loadImage(String uri, int width, int height, ImageView target);
}
