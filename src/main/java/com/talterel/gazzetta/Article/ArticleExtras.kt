package com.talterel.gazzetta.Article

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.ext.getMainActivity
import app.feed.sync.ContentRepository
import audio.player.AudioPlayerFragment
import com.talterel.gazzetta.Article.Comments.CommentsFragment
import com.talterel.gazzetta.Objects.Article
import com.talterel.gazzetta.R
import com.talterel.gazzetta.ui.ImageSlideShow
import com.talterel.gazzetta.ui.custom.CommentsView
import com.talterel.gazzetta.utilities.Networking.AnalyticsManager

/**
 * What the article's extras keep while the article stays on the back stack: whether its top-ten
 * gallery was opened, and the player's (wasPlaying, position) saved when the article was left.
 */
class ArticleExtrasState : ViewModel() {
    var topTenShown = false
    var playback: Pair<Boolean, Int>? = null
}

/**
 * The article's extras: the comments entry, the photo slideshow in place of the image, the audio
 * player, and the top-ten gallery, opened once when the article has one.
 */
fun ArticleFragment.showExtras(article: Article) {
    val view = requireView()
    val state = ViewModelProvider(this).get(ArticleExtrasState::class.java)

    view.findViewById<CommentsView>(R.id.articleCommentsView)?.apply {
        visibility = View.VISIBLE
        setCommentsCount(article.getCommentCount().toString())
        setOnClickListener {
            CommentsFragment.newInstance(article.toArticleLite()).show(childFragmentManager, "comments")
            AnalyticsManager.logCommentsRead(article, getMainActivity())
        }
    }

    if (article.getPhotogallery().isNotEmpty()) {
        view.findViewById<ImageView>(R.id.articleImageView)?.visibility = View.GONE
        view.findViewById<ImageSlideShow>(R.id.articleSlideShow)?.apply {
            visibility = View.VISIBLE
            setImages(context, article.getPhotogallery().map { it.imageUrl }, 0)
        }
    }

    if (article.getHasAudio() && childFragmentManager.findFragmentByTag("audio") == null) {
        ContentRepository.fetchArticleAudio(article.getItemId()) { urls ->
            if (!urls.isNullOrEmpty() && view == this.view && childFragmentManager.findFragmentByTag("audio") == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.articleAudioContainer, AudioPlayerFragment.newInstance(urls), "audio")
                    .commit()
                // Leaving the article pauses the player; coming back resumes where it was.
                lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    val player = childFragmentManager.findFragmentByTag("audio") as? AudioPlayerFragment
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        state.playback = player?.savePlaybackState()
                    } else if (event == Lifecycle.Event.ON_RESUME) {
                        state.playback?.let { player?.seekAndPlay(it.second, it.first) }
                    }
                })
            }
        }
    }

    if (article.getTopTenGallery().isNotEmpty() && !state.topTenShown) {
        state.topTenShown = true
        findNavController().navigate(R.id.topTenGalleryFragment, bundleOf("article" to article))
    }
}
