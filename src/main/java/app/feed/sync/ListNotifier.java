/*
 * Single callback that receives the loaded list of YouTube videos.
 */
package app.feed.sync;

import java.util.List;

import com.talterel.gazzetta.Objects.YouTubeVideo;

public interface ListNotifier { void onVideosLoaded(List<YouTubeVideo> items); }
