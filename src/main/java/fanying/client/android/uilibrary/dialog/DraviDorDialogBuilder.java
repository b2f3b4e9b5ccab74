package fanying.client.android.uilibrary.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * The app's dialog builder: material-dialogs with the app's light look (dark title and text,
 * brand-teal positive button). Everything else is MaterialDialog.Builder's.
 */
public class DraviDorDialogBuilder extends MaterialDialog.Builder {
    private static final int TITLE_COLOR = 0xFF464646;
    private static final int CONTENT_COLOR = 0xFF666666;
    private static final int POSITIVE_COLOR = 0xFF00A29A;
    private static final int NEGATIVE_COLOR = 0xFF999999;

    public DraviDorDialogBuilder(Context context) {
        super(context);
        theme(Theme.LIGHT);
        titleColor(TITLE_COLOR);
        contentColor(CONTENT_COLOR);
        positiveColor(POSITIVE_COLOR);
        negativeColor(NEGATIVE_COLOR);
    }
}
