/*
 * A WebView subclass with only the XML-inflation constructor, so layouts can declare it and it
 * behaves as a plain WebView.
 */
package ldq.gzmusicguitartunerdome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示规则、详情等网页内容
 */
public class RichTextView extends WebView {

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
