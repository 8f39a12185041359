/*
 * Builds, on every bind, a fresh horizontal list inside the item's own RecyclerView, turning each
 * article into an ArticleCarouselItem that shares the same tap callback and highlight flag. The
 * optional scroll listener from the constructor is attached to that inner list.
 */
package tf;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talterel.gazzetta.Objects.Article;
import com.talterel.gazzetta.R;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Home carousel: the given articles as ArticleCarouselItem cards in one horizontal row.
 */
public class HomeBlocksItem extends Item {
    private final RecyclerView.OnScrollListener scrollListener;
    private final List<Article> articles;
    private final Function1 showArticleCallback;
    private final boolean highlighted;

    /**
     * scrollListener may be null; then no listener is attached.
     */
    public HomeBlocksItem(RecyclerView.OnScrollListener scrollListener, List<Article> articles, Function1 showArticleCallback, boolean highlighted) {
        this.scrollListener = scrollListener;
        this.articles = articles;
        this.showArticleCallback = showArticleCallback;
        this.highlighted = highlighted;
    }

    @Override
    public int getLayout() {
        return R.layout.home_blocks_item;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        // The inner RecyclerView belongs to a recycled view, so the layout manager and a new
        // adapter are set on each bind to show this item's articles rather than those of the item
        // bound before.
        RecyclerView recyclerView = viewHolder.getContainerView().findViewById(R.id.homeBlocksRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        GroupAdapter adapter = new GroupAdapter();
        for (Article article : articles) {
            adapter.add(new ArticleCarouselItem(article, showArticleCallback, highlighted));
        }
        recyclerView.setAdapter(adapter);
        if (scrollListener != null) {
            // addOnScrollListener appends to a list, so removing the listener first keeps a
            // rebound view from holding it twice and calling it twice per scroll.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
}
