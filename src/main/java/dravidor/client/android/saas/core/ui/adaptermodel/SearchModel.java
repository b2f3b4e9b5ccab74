/*
 * Epoxy list item with a search box and one button whose label toggles between search and cancel.
 * bind sets the hint and shows the button only while the trimmed input is non-empty. Button clicks
 * go to the subclass's search or cancle callback depending on the current label.
 */
package dravidor.client.android.saas.core.ui.adaptermodel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public abstract class SearchModel extends YCEpoxyModelWithHolder<SearchModel.InnerHolder> {

    public String hint;

    @Override
    public int getDefaultLayout() {
        return R.layout.search_model;
    }

    public SearchModel(String hint){
        this.hint = hint;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(final InnerHolder holder) {
        super.bind(holder);
        holder.searchContentView.setHint(hint);
        holder.searchContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                if(keyword.isEmpty()) {
                    holder.searchButtonView.setVisibility(View.GONE);
                }else{
                    holder.searchButtonView.setVisibility(View.VISIBLE);
                    holder.searchButtonView.setText(PetStringUtil.getString(R.string.search));
                }
            }
        });

        holder.searchButtonView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The label doubles as state: when it reads search, the trimmed text is passed to
                // search and the label flips to cancel; otherwise cancle runs and the box is
                // cleared.
                if(PetStringUtil.getString(R.string.search).equals(holder.searchButtonView.getText())) {
                    search(holder.searchContentView.getText().toString().trim());
                    holder.searchButtonView.setText(PetStringUtil.getString(R.string.cancel));
                }else{
                    cancle();
                    // Clearing the text fires afterTextChanged with empty input, which hides the
                    // button again.
                    holder.searchContentView.setText("");
                }
            }
        });
    }

    /**
     * Subclasses supply the search action and its undo; the keyword arrives already trimmed.
     */
    public abstract void search(String keyword);
    public abstract void cancle();

    class InnerHolder extends YCEpoxyHolder {
        private TextView searchButtonView;
        private EditText searchContentView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            searchButtonView = (TextView)itemView.findViewById(R.id.search_button);
            searchContentView = (EditText)itemView.findViewById(R.id.search_content);
        }
    }
}
