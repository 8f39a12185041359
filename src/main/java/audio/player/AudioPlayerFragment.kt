/*
 * Plays a list of audio URLs one after another in a single ExoPlayer, with a play/pause button, a
 * mute button, a seek bar and position and duration labels. The URL list comes in through the
 * arguments written by newInstance and is read in onCreate. onCreateView then builds the player,
 * wires the controls and registers a player listener. That listener sets the seek bar range once a
 * track is ready, moves to the next track when one ends, and starts a once-a-second main-thread
 * loop that updates the seek bar and position text while playback runs. Host code can pause and
 * read the position with savePlaybackState, then restore it later with seekAndPlay.
 */
package audio.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.navigation.ViewIds
import com.talterel.gazzetta.R

class AudioPlayerFragment : Fragment() {

    /**
     * Stays null until onCreateView runs with a non-empty list, and every use goes through ?., so
     * calls made before then do nothing.
     */
    private var player: ExoPlayer? = null
    /**
     * Index into audioUrls of the loaded track; it survives view re-creation because preparePlayer
     * reloads from it.
     */
    private var currentIndex = 0
    private var audioUrls: List<String> = emptyList()
    /**
     * Bound to the main looper so the progress runnable runs on the UI thread, where views may be
     * touched.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun savePlaybackState(): Pair<Boolean, Int> {
        // Read before pause, since pausing would make isPlaying false; for example, playing at
        // 83500 ms returns (true, 83500).
        val wasPlaying = player?.isPlaying ?: false
        player?.pause()
        view?.findViewById<ImageButton>(ViewIds.playPauseButton)?.setImageResource(android.R.drawable.ic_media_play)

        return Pair(wasPlaying, player?.currentPosition?.toInt() ?: 0)
    }

    /**
     * The position is in milliseconds, as savePlaybackState returns it; with play false only the
     * seek happens and the icon is left unchanged.
     */
    fun seekAndPlay(position: Int, play: Boolean) {
        player?.seekTo(position.toLong())
        if (play) {
            player?.play()
            view?.findViewById<ImageButton>(ViewIds.playPauseButton)?.setImageResource(android.R.drawable.ic_media_pause)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one newInstance writes; if the list is missing, onCreateView
            // returns early and no player is ever built.
            audioUrls = it.getStringArrayList("AUDIO_URLS")?.toList() ?: emptyList()
        }
    }

    private val viewCache = mutableMapOf<Any, Any>()

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Passing null drops every pending progress runnable, so none of them touch the released
        // player.
        handler.removeCallbacksAndMessages(null)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_audio_player, container, false)

        // Early return if no audio URLs
        if (audioUrls.isEmpty()) return view

        // Runs before the listeners below are attached, so player is already set when addListener
        // is reached.
        preparePlayer()

        val playPauseButton = view.findViewById<ImageButton>(ViewIds.playPauseButton)
        val seekBar = view.findViewById<SeekBar>(ViewIds.seekBar)

        playPauseButton.setOnClickListener {
            togglePlayPause(view, it)
        }

        view.findViewById<ImageButton>(ViewIds.muteButton).setOnClickListener {
            toggleMute(view, it)
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; the progress set by the update loop reports
                // fromUser false and causes no seek back.
                if (fromUser) player?.seekTo(progress.toLong())
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })


        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        // Duration is only known in STATE_READY; the seek bar max is in
                        // milliseconds, so its progress values feed seekTo directly.
                        view.findViewById<TextView>(ViewIds.durationText).text = formatTime(player?.duration ?: 0L)
                         view.findViewById<SeekBar>(ViewIds.seekBar).max = player?.duration?.toInt() ?: 0
                    }
                    Player.STATE_ENDED -> {
                        playNextTrack()
                    }
                    else -> {}
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Each switch into playing schedules the update loop, and the loop ends itself
                // once playback stops.
                if (isPlaying) startProgressUpdates()
            }
        })


        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun preparePlayer() {
        if (audioUrls.isEmpty()) return

        // A view created again (back from the back stack) gets a new player; the old one is
        // released first.
        player?.release()
        player = ExoPlayer.Builder(requireContext()).build()
        // playWhenReady is false, so the first track waits for the play button.
        loadTrack(currentIndex, playWhenReady = false)
    }

    private fun loadTrack(index: Int, playWhenReady: Boolean) {
        // An index past the end is ignored, leaving the current media item in place.
        if (index < audioUrls.size) {
            player?.setMediaItem(MediaItem.fromUri(audioUrls[index]))
            player?.prepare()
            player?.playWhenReady = playWhenReady
        }
    }

    private fun togglePlayPause(rootView: View, button: View) {
        val isPlaying = player?.isPlaying ?: false
        if (isPlaying) {
            player?.pause()
            rootView.findViewById<ImageButton>(ViewIds.playPauseButton).setImageResource(android.R.drawable.ic_media_play)
        } else {
            player?.play()
            rootView.findViewById<ImageButton>(ViewIds.playPauseButton).setImageResource(android.R.drawable.ic_media_pause)
        }
    }


    private fun toggleMute(rootView: View, button: View) {
        player?.let {
            if (it.volume > 0f) {
                rootView.findViewById<ImageButton>(ViewIds.muteButton).setImageResource(android.R.drawable.ic_lock_silent_mode_off)
                it.volume = 0f
            } else {
                rootView.findViewById<ImageButton>(ViewIds.muteButton).setImageResource(android.R.drawable.ic_lock_silent_mode)
                it.volume = 1f
            }
        }
    }

    private fun playNextTrack() {
        // With three URLs, index 2 ending gives 3, which fails the check, so it steps back to 2
        // and reloads that track paused with the play icon shown.
        currentIndex++
        if (currentIndex < audioUrls.size) {
            loadTrack(currentIndex, playWhenReady = true)
        } else {
            currentIndex--
            loadTrack(currentIndex, playWhenReady = false)
            view?.findViewById<ImageButton>(ViewIds.playPauseButton)?.setImageResource(android.R.drawable.ic_media_play)

        }
    }

    private fun startProgressUpdates() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (player?.isPlaying == true) {
                    // The progress is in milliseconds, matching the max set in STATE_READY.
                    view?.findViewById<SeekBar>(ViewIds.seekBar)?.progress = player?.currentPosition?.toInt() ?: 0
                    view?.findViewById<TextView>(ViewIds.positionText)?.text =
                        formatTime(player?.currentPosition ?: 0L)
                    // Reposts only while playing, so after a pause the loop stops at its next
                    // tick.
                    handler.postDelayed(this, 1000)
                }
            }
        }, 1000)
    }

    private fun formatTime(milliseconds: Long): String {
        // Integer division drops fractions: 125900 ms gives 125 s and "02:05". Minutes are not
        // wrapped into hours, so 3725000 ms gives "62:05".
        val seconds = milliseconds / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    companion object {
        fun newInstance(audioUrls: List<String>): AudioPlayerFragment {
            val fragment = AudioPlayerFragment()
            val args = Bundle()
            // Copied into an ArrayList because putStringArrayList takes that type.
            args.putStringArrayList("AUDIO_URLS", ArrayList(audioUrls))
            fragment.arguments = args
            return fragment
        }
    }
}
