/*
 * Search input bar made of an EditText and a button whose label is also its state: it reads either
 * the search string or the cancel string. Typing non-blank text shows the button labelled search.
 * Tapping it, or pressing an IME search, go or done action or the Enter or Search key while it
 * reads search, reports the trimmed text through SearchEditListener.onSearch and relabels the
 * button cancel. Tapping it while it reads cancel reports onCacle and clears the text, which hides
 * the button again. Events reach the caller only after setSearchEditListener is called; without a
 * listener the button still toggles.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;

public class SearchEditView extends RelativeLayout {
    private EditText mSearchEditView;
    private TextView mSearchOrCancleView;
    /**
     * Optional; while null, submits and cancels still relabel the button and clear the text but
     * report nothing.
     */
    private SearchEditListener mSearchEditListener;

    public SearchEditView(Context context) {
        super(context);
        init(null);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setSearchEditListener(SearchEditListener listener) {
        mSearchEditListener = listener;
    }

    /**
     * All constructors end here; attrs is null only from the one-argument constructor, and then no
     * hint is read and the layout's own hint stays.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.search_model, this);
        mSearchEditView = (EditText) findViewById(R.id.search_content);
        mSearchOrCancleView = (TextView) findViewById(R.id.search_button);
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.SearchEditView);
            String hint = t.getString(R.styleable.SearchEditView_hint);
            if (!TextUtils.isEmpty(hint)) {
                mSearchEditView.setHint(hint);
            }
            // Released once the hint has been read, because styled attribute arrays must be
            // recycled after use.
            t.recycle();
        }
        mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the three IME actions, or a hardware Search or Enter key, counts as a
                // submit; event is null for plain IME actions, so the key checks are guarded.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null)
                        && ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
                    // Submits only while the button reads search; in the cancel state it returns
                    // false so the keyboard's default handling runs and onSearch does not fire a
                    // second time for the same text.
                    if (!(mSearchOrCancleView.getText().toString().equals(PetStringUtil
                            .getString(R.string.search)))) {
                        return false;
                    }
                    // Reuses the button's click handler so keyboard and tap submits share one
                    // path, including the relabel to cancel.
                    mSearchOrCancleView.performClick();
                    return true;
                }
                return false;
            }
        });
        mSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Trimmed first, so input of only spaces counts as empty and hides the button.
                if (keyword.isEmpty()) {
                    mSearchOrCancleView.setVisibility(View.GONE);
                } else {
                    mSearchOrCancleView.setVisibility(View.VISIBLE);
                    // Any edit that leaves non-blank text relabels the button search, so typing
                    // after a search drops the cancel state.
                    mSearchOrCancleView.setText(PetStringUtil.getString(R.string.search));
                }
            }
        });
        mSearchOrCancleView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The label decides the branch. Example: after typing " dog " a tap sends
                // onSearch("dog") and relabels the button cancel; a second tap sends onCacle and
                // empties the field.
                if (PetStringUtil.getString(R.string.search).equals(mSearchOrCancleView.getText())) {
                    if (mSearchEditListener != null) {
                        mSearchEditListener.onSearch(mSearchEditView.getText().toString().trim());
                    }
                    mSearchOrCancleView.setText(PetStringUtil.getString(R.string.cancel));
                } else {
                    if (mSearchEditListener != null) {
                        mSearchEditListener.onCacle();
                    }
                    // Emptying the field runs afterTextChanged with empty text, which hides the
                    // button.
                    mSearchEditView.setText("");
                }
            }
        });
    }


    /**
     * Callbacks for a submit, which receives the trimmed keyword, and for a cancel.
     */
    public interface SearchEditListener {
        void onSearch(String keyword);

        void onCacle();
    }
}
