/*
 * Stand-in for androidx AppCompat's button (see README). Rule: it is a plain Button.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.Button;

public class AppCompatButton extends Button {
    public AppCompatButton(Context context) {
        super(context);
    }
}
