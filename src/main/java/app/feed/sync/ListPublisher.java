/*
 * Single method that receives a list of GazTvArticle items.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.GazTvArticle;

public interface ListPublisher { void publish(List<GazTvArticle> list); }
