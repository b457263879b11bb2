/*
 * Stand-in for the sticker library's StickerView, which no registry here serves: a plain View, as
 * the app only uses its type.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.view.View;

public class StickerView extends View {

    public StickerView(Context context) {
        super(context);
    }
}
