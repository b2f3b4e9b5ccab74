/*
 * Drives YCEpoxyAdapter in an EpoxyTestHost the way a paged screen does: a FilterModel header,
 * pages of DateModel rows, and a footer that each setup call sets. assertShown compares every
 * visible text, in screen order, so every header, row and footer text must be listed. The second
 * test checks that the empty and failure states replace the rows, and that new rows then replace
 * the failure.
 */
package dravidor.client.android.saas.core.uilibrary.epoxy;

import com.airbnb.epoxy.EpoxyModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.DateModel;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The paged list as PetstarListActivity and the filtered lists drive it: a filter header, pages
 * of rows, and the loading / empty / failed / load-more states below them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h2000dp")
public class YCEpoxyAdapterTest {

    private EpoxyTestHost mHost;
    private YCEpoxyAdapter mAdapter;
    private FilterModel mFilter;

    @Before
    public void setUp() {
        mHost = new EpoxyTestHost();
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        mHost.show(null, mAdapter);
        // The filter's text is the first text shown whenever the header is in the list.
        mFilter = new FilterModel("本月 会员");
    }

    /**
     * Each text becomes one DateModel row, in the same order as given.
     */
    private static List<EpoxyModel<?>> rows(String... texts) {
        List<EpoxyModel<?>> models = new ArrayList<>();
        for (String text : texts) {
            models.add(new DateModel(text));
        }
        return models;
    }

    private String text(int id) {
        return mHost.activity.getString(id);
    }

    /**
     * The comparison is exact and in order, so an extra footer or a repeated header makes it fail.
     */
    private void assertShown(String... texts) {
        EpoxyTestHost.settle();
        assertEquals(Arrays.asList(texts), mHost.shownTexts());
    }

    @Test
    public void pagesShowUnderTheHeaderWithTheFooterOfTheirState() {
        mAdapter.setupLoading();
        // Before any rows arrive, the loading text is the only thing shown.
        assertShown(text(R.string.loading));

        // First page: the header goes above the rows, more pages follow.
        mAdapter.addHeaderModel(mFilter);
        mAdapter.replaceItemModels(rows("2024-05-01", "2024-05-02"));
        mAdapter.setupLoadHasMore();
        assertShown("本月 会员", "2024-05-01", "2024-05-02", text(R.string.now_loading_more));

        // Next page appended, last page reached; adding the header again does not repeat it.
        mAdapter.addHeaderModel(mFilter);
        mAdapter.addItemModels(rows("2024-05-03"));
        mAdapter.setupLoadEnd();
        assertShown("本月 会员", "2024-05-01", "2024-05-02", "2024-05-03", text(R.string.no_more_data));
        // The count is of rows only: three dates, with the header and footer not counted.
        assertEquals(3, mAdapter.getItemModelsCount());

        // A refresh replaces the rows, not the header.
        mAdapter.replaceItemModels(rows("2024-06-01"));
        // Unlike setupLoadEnd, this state shows no footer text below the rows.
        mAdapter.setupLoadEndEmpty();
        assertShown("本月 会员", "2024-06-01");

        // The filter switched off: the header leaves, the rows stay.
        mAdapter.removeModel(mFilter);
        assertShown("2024-06-01");
        // Removing the header leaves the single row and its count unchanged.
        assertEquals(1, mAdapter.getItemModelsCount());
    }

    @Test
    public void emptyAndFailedStatesStandInForTheRows() {
        mAdapter.replaceItemModels(rows("2024-05-01"));
        mAdapter.setupLoadHasMore();

        // A refresh that finds nothing: no rows left, the empty text alone, no footer.
        mAdapter.replaceItemModels(Collections.<EpoxyModel<?>>emptyList());
        // Replacing the rows with an empty list leaves no rows at all before the empty state is
        // set.
        assertFalse(mAdapter.hasItemModel());
        mAdapter.setupLoadEmpty("暂无会员");
        assertShown("暂无会员");

        mAdapter.setupLoadFailure("网络不给力");
        // The failure state shows its message and the refresh text. The earlier empty text is
        // gone.
        assertShown("网络不给力", text(R.string.refresh));

        // Rows arriving (e.g. from the cache) take the place of the failure.
        mAdapter.replaceItemModels(rows("2024-05-01"));
        // The new row is shown alone, with no failure text and no footer left below it.
        assertShown("2024-05-01");
    }
}
