/*
 * A ViewSwitcher that alternates between a built-in status panel (loading, no data or load failed)
 * and the caller's content view, which must be its second child. init adds the panel as the first
 * child, and when the content view arrives as the second child the addView override switches to
 * the content by calling setLoading(false). Each public setter first configures the panel, then
 * calls showNext only when whether the panel is displayed differs from the requested visibility.
 * This depends on there being exactly two children, so showNext always flips between panel and
 * content. Taps on the failure text and the no-data button go through one shared listener, which
 * forwards them by view id to the callbacks the caller registered.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;

import fanying.client.android.uilibrary.materialishprogress.ProgressWheel;
import fanying.client.android.uilibrary.utils.ViewUtils;

import dravidor.client.android.saas.R;

public class LoadingView extends ViewSwitcher {

    /**
     * Status panel and always the first child; it stays null in edit mode, where init does not
     * create it.
     */
    private InnerView loadingView;

    public LoadingView(Context context) {
        super(context);
        init(null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Skipped in the layout editor preview, so the preview shows only the declared content.
        if (!isInEditMode()) {
            loadingView = new InnerView(getContext());
            loadingView.setLoadFailViewOnClickListener(mOnClickListener);
            loadingView.setNoDataViewOnClickListener(mOnClickListener);
            addView(loadingView);
        }
    }

    /**
     * ViewGroup's other addView overloads funnel into this one, so the check also runs for the
     * panel added in init and for children inflated from XML.
     */
    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The second child is the content; setLoading(false) sees the panel is displayed and calls
        // showNext, so content is shown by default.
        if (getChildCount() == 2) {
            setLoading(false);
        }
    }

    /**
     * True only while the panel is displayed and its loading section is visible; the panel's own
     * flag alone could be true while content is shown.
     */
    public boolean isLoading() {
        return getCurrentView() == loadingView && loadingView.isLoading();
    }

    public boolean isLoadFail() {
        return getCurrentView() == loadingView && loadingView.isLoadFail();
    }

    public boolean isNoData() {
        return getCurrentView() == loadingView && loadingView.isNoData();
    }

    public boolean isShowContent() {
        return getCurrentView() != loadingView;
    }

    /**
     * The switch step flips only on a mismatch: with the panel displayed and visible=false, true
     * != false, so showNext moves to the content; with visible=true nothing changes.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            loadingView.setLoadingViewVisible();
        } else {
            // Hiding clears the loading text and spinner but leaves the panel's section visibility
            // as it was.
            loadingView.setLoading("");
        }

        if ((getCurrentView() == loadingView) != visible) {
            showNext();
        }
    }

    /**
     * The text is set first, then setLoading(true) makes the spinner and text view visible and
     * switches to the panel; an empty text leaves an empty visible text view.
     */
    public void setLoading(String text) {
        loadingView.setLoading(text);
        setLoading(true);
    }

    /**
     * false only clears the no-data message before switching to the content; the sections inside
     * the panel keep their visibility.
     */
    public void setNoDataVisible(boolean visible) {
        if (visible) {
            loadingView.setNoDataViewVisible();
        } else {
            loadingView.setNoDataViewVisible("");
        }

        if ((getCurrentView() == loadingView) != visible) {
            showNext();
        }
    }

    public void setNoDataVisible(String text) {
        loadingView.setNoDataViewVisible(text);
        setNoDataVisible(true);
    }

    /**
     * Sets the top drawable of the no-data message view, then shows the no-data state.
     */
    public void setNoDataDrawable(int drawableId) {
        loadingView.setNoDataViewDrawable(drawableId);
        setNoDataVisible(true);
    }

    public void setNoDataButtonVisible(String text) {
        loadingView.setNoDataButtonVisible(text);
        setNoDataVisible(true);
    }

    /**
     * The text color and background are applied only when text is non-empty.
     */
    public void setNoDataButtonVisible(String text, int textColor, int bgDrawable) {
        loadingView.setNoDataButtonVisible(text, textColor, bgDrawable);
        setNoDataVisible(true);
    }

    public void setLoadFailVisible(boolean visible) {
        if (visible) {
            loadingView.setLoadFailViewVisible();
        } else {
            loadingView.setLoadFailViewVisible("");
        }

        if ((getCurrentView() == loadingView) != visible) {
            showNext();
        }
    }

    /**
     * Non-empty text gets the retry string appended before the failure state is shown.
     */
    public void setLoadFailVisible(String text) {
        loadingView.setLoadFailViewVisible(text);
        setLoadFailVisible(true);
    }

    /**
     * Colors the status panel only, not the content view.
     */
    public void setLoadingViewBackgroundColor(int color) {
        loadingView.setBackgroundColor(color);
    }

    /**
     * Panel holding three sections; each set*Visible() without arguments shows one section and
     * hides the other two, while the text setters change only their own views.
     */
    public static class InnerView extends LinearLayout {
        private final LinearLayout loadingView;
        private final ProgressWheel loadingProgress;
        private final TextView loadingTextView;

        private final LinearLayout noDataView;
        private final TextView noDataTextView;
        private final Button noDataButton;

        private final LinearLayout loadFailView;
        private final TextView loadFailTextView;

        public InnerView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setOrientation(LinearLayout.HORIZONTAL);

            LayoutInflater.from(context).inflate(R.layout.loadingview_layout, this, true);

            loadingView = (LinearLayout) findViewById(R.id.loading_layout);
            noDataView = (LinearLayout) findViewById(R.id.no_data_layout);
            loadFailView = (LinearLayout) findViewById(R.id.load_fail_layout);

            loadingProgress = (ProgressWheel) findViewById(R.id.loading_progress);

            loadingTextView = (TextView) findViewById(R.id.loadingView_text);
            noDataTextView = (TextView) findViewById(R.id.no_data_text);
            noDataButton = (Button) findViewById(R.id.no_data_btn);
            loadFailTextView = (TextView) findViewById(R.id.load_fail_text);

            ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
            imageDecodeOptionsBuilder.setDecodePreviewFrame(true);

        }

        public void setLoadingViewVisible() {
            loadingView.setVisibility(VISIBLE);
            noDataView.setVisibility(GONE);
            loadFailView.setVisibility(GONE);
            setLoadingVisible(true);
            loadingTextView.setVisibility(VISIBLE);
        }

        /**
         * Toggles only the spinner; the loading text view is handled separately by callers.
         */
        private void setLoadingVisible(boolean visible) {
            loadingProgress.setVisibility(visible ? VISIBLE : GONE);
        }

        /**
         * A resource id of zero or less counts as "no text" and hides both the text and the
         * spinner.
         */
        public void setLoading(int textId) {
            if (textId <= 0) {
                loadingTextView.setText("");
                loadingTextView.setVisibility(GONE);

                setLoadingVisible(false);
                loadingTextView.setVisibility(GONE);
            } else {
                loadingTextView.setText(textId);
                loadingTextView.setVisibility(VISIBLE);
            }
        }

        /**
         * Empty or null text hides both the text and the spinner; non-empty text shows the text
         * without changing the spinner.
         */
        public void setLoading(String text) {
            if (TextUtils.isEmpty(text)) {
                loadingTextView.setText("");
                loadingTextView.setVisibility(GONE);

                setLoadingVisible(false);
                loadingTextView.setVisibility(GONE);
            } else {
                loadingTextView.setText(text);
                loadingTextView.setVisibility(VISIBLE);
            }
        }

        /**
         * Also hides the spinner and loading text, so switching states leaves no spinner running
         * inside the loading section.
         */
        public void setNoDataViewVisible() {
            noDataView.setVisibility(VISIBLE);
            loadFailView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            setLoadingVisible(false);
            loadingTextView.setVisibility(GONE);
        }

        /**
         * Empty text hides the message and the spinner; non-empty text sets and shows it.
         */
        public void setNoDataViewVisible(String text) {
            if (TextUtils.isEmpty(text)) {
                noDataTextView.setText("");
                noDataTextView.setVisibility(GONE);

                setLoadingVisible(false);
            } else {
                noDataTextView.setText(text);
                noDataTextView.setVisibility(VISIBLE);
            }
        }

        public void setNoDataViewDrawable(int drawable) {
            ViewUtils.setTopDrawable(noDataTextView, drawable);
        }

        /**
         * Empty or null text hides the button; otherwise the button shows the text.
         */
        public void setNoDataButtonVisible(String text) {
            if (TextUtils.isEmpty(text)) {
                noDataButton.setText("");
                noDataButton.setVisibility(GONE);
            } else {
                noDataButton.setText(text);
                noDataButton.setVisibility(VISIBLE);
            }
        }

        public void setNoDataButtonVisible(String text, int textColor, int bgDrawable) {
            if (TextUtils.isEmpty(text)) {
                noDataButton.setText("");
                noDataButton.setVisibility(GONE);
            } else {
                noDataButton.setText(text);
                noDataButton.setVisibility(VISIBLE);
                noDataButton.setTextColor(textColor);
                noDataButton.setBackgroundResource(bgDrawable);
            }
        }

        /**
         * The listener goes on the no-data button, not on the message text.
         */
        public void setNoDataViewOnClickListener(OnClickListener listener) {
            noDataButton.setOnClickListener(listener);
        }

        public void setLoadFailViewVisible() {
            loadFailView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
            setLoadingVisible(false);
            loadingTextView.setVisibility(GONE);
        }

        /**
         * Non-empty text becomes text, a newline and a space, then the try_again string; "Network
         * error" shows on two lines with the retry hint below.
         */
        public void setLoadFailViewVisible(String text) {
            if (TextUtils.isEmpty(text)) {
                loadFailTextView.setVisibility(GONE);
                setLoadingVisible(false);
                loadingTextView.setVisibility(GONE);
            } else {
                String loadFailText = text + "\n " + getContext().getResources().getString(R.string.try_again);
                loadFailTextView.setText(loadFailText);
                loadFailTextView.setVisibility(VISIBLE);
            }
        }

        /**
         * The failure text view itself is the tap target for retrying.
         */
        public void setLoadFailViewOnClickListener(OnClickListener listener) {
            loadFailTextView.setOnClickListener(listener);
        }

        /**
         * Reads only section visibility and ignores whether the panel is displayed; the outer
         * class adds that check.
         */
        public boolean isLoading() {
            return loadingView.getVisibility() == VISIBLE;
        }

        public boolean isNoData() {
            return noDataView.getVisibility() == VISIBLE;
        }

        public boolean isLoadFail() {
            return loadFailView.getVisibility() == VISIBLE;
        }
    }

    /**
     * Callbacks stay null until set, and taps are then ignored.
     */
    private OnLoadingViewClickNoDataListener mOnNoDataViewListener;

    public interface OnLoadingViewClickNoDataListener {
        void onClickNoData();
    }

    private OnLoadingViewClickFailListener mOnLoadingViewListener;

    public interface OnLoadingViewClickFailListener {
        void onClickFailView();
    }

    public void setOnNoDataViewListener(OnLoadingViewClickNoDataListener listener) {
        this.mOnNoDataViewListener = listener;
    }

    public void setOnLoadFailListener(
            OnLoadingViewClickFailListener listener) {
        this.mOnLoadingViewListener = listener;
    }

    /**
     * One listener serves both tap targets and picks the callback by view id.
     */
    private View.OnClickListener mOnClickListener = new fanying.client.android.uilibrary.utils.OnClickListener() {

        @Override
        public void onSafeClick(View v) {
            if (v.getId() == R.id.load_fail_text) {
                if (mOnLoadingViewListener != null) {
                    mOnLoadingViewListener.onClickFailView();
                }
            } else if (v.getId() == R.id.no_data_btn) {
                if (mOnNoDataViewListener != null) {
                    mOnNoDataViewListener.onClickNoData();
                }
            }
        }
    };
}
