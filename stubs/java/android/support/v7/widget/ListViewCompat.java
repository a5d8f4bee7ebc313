package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the support library's ListViewCompat, which support 28 no longer ships: rey
 * material 1.2.2's ListView (the list in every SimpleDialog) extends it. A plain ListView with the
 * three constructors rey calls; everything else it uses is ListView's own.
 */
public class ListViewCompat extends ListView {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
