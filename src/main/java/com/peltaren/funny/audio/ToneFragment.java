/*
 * Lists the bundled tones from ToneLoader and plays them through a single MediaPlayer. Tapping a
 * row reports the tone to the host activity through ToneSelectListener. Tapping its play button
 * either toggles the tone already loaded or loads and starts a new one. playingIndex and selected
 * record which row the player holds, and each AudioItem's playing flag drives the icon the adapter
 * draws. Audio focus is requested before playback, and a focus loss pauses it; onPause pauses and
 * forgets the loaded row, and onDestroyView releases the player that onCreateView created.
 */
package com.peltaren.funny.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.funny.R;

import java.io.IOException;
import java.util.List;

public class ToneFragment extends Fragment implements ToneLoader.ToneLoadCallback {

    RecyclerView recyclerView;
    AdapterRTones adapter;
    ProgressBar progressBar;

    ToneLoader loader;
    List<AudioItem> tones;

    AudioItem selected;
    /**
     * Position of the row whose tone the player holds, or -1 when none is loaded.
     */
    int playingIndex = -1;
    private MediaPlayer player;
    private AssetFileDescriptor fd;

    private ToneSelectListener listener;

    private AudioManager audioManager;
    /**
     * The focus listener changes the icon of the last button looked up, which after a successful
     * play tap is the loaded row's; null until the first lookup.
     */
    private ImageView playButton;
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                // A permanent or transient loss both pause playback and give up focus; a duck
                // request and a gain leave playback as it is.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        selected.setPlaying(false);
                        if (playButton != null)
                            playButton.setBackgroundResource(R.drawable.ic_paly);
                    }
                    audioManager.abandonAudioFocus(focusListener);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
            }
        }
    };

    public static ToneFragment newInstance(){
        ToneFragment fragment = new ToneFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is available here because onAttach has already run.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rtones, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rTones_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = (ProgressBar) view.findViewById(R.id.rTones_progressbar);

        adapter = new AdapterRTones();
        recyclerView.setAdapter(adapter);

        // tones survives a destroyed view, so a recreated view shows it at once instead of loading
        // again.
        if (tones != null && tones.size() > 0){
            adapter.setNewData(tones);
            progressBar.setVisibility(View.GONE);
        }else{
            loader.load(this);
        }

        player = new MediaPlayer();

        adapter.openLoadAnimation(3);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A row tap only clears the playing flag of the loaded row; the player keeps
                // running and playingIndex is left unchanged.
                selected = tones.get(position);

                if (playingIndex != -1){
                    tones.get(playingIndex).setPlaying(false);
                }
                listener.onToneSelected(selected);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                selected = tones.get(position);

                // A second tap on the loaded row pauses or resumes from the same spot without
                // reloading.
                if (playingIndex == position){
                    // play or pause
                        if (player.isPlaying()){
                            player.pause();
                            selected.setPlaying(false);
                        }else{
                            audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
                            selected.setPlaying(true);
                            player.start();
                        }

                        playButton = (AppCompatImageView) ToneFragment.this.adapter.getViewByPosition(recyclerView, position, R.id.rtones_item_play);
                        if (selected.playing){
                            playButton.setBackgroundResource(R.drawable.ic_pause);
                        }else {
                            playButton.setBackgroundResource(R.drawable.ic_paly);

                        }


                }else{

                    // getViewByPosition returns null for a row that is not laid out, so an
                    // off-screen row is redrawn later from its cleared flag via notifyItemChanged.
                    if (playingIndex != -1){
                        tones.get(playingIndex).setPlaying(false);

                        playButton = (AppCompatImageView) ToneFragment.this.adapter.getViewByPosition(recyclerView, playingIndex, R.id.rtones_item_play);

                        if (playButton != null){
                            playButton.setBackgroundResource(R.drawable.ic_paly);
                        }else{
                            ToneFragment.this.adapter.notifyItemChanged(playingIndex);
                        }
                    }

                    try {
                        audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
                        // reset returns the shared player to its idle state so a new data source
                        // can be set, whatever it played before.
                        player.reset();
                        fd = loader.assets.openFd(selected.getPath());
                        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
                        // setDataSource has already taken what it needs from the descriptor, so
                        // closing it here before prepare is allowed.
                        fd.close();
                        // Looping keeps the tone repeating until it is paused.
                        player.setLooping(true);
                        player.prepare();
                        player.start();
                        selected.setPlaying(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing is loaded, so the row keeps its play icon and no row toggles.
                        playingIndex = -1;
                        return;
                    }

                    playButton = (AppCompatImageView) ToneFragment.this.adapter.getViewByPosition(recyclerView, position, R.id.rtones_item_play);
                    playButton.setBackgroundResource(R.drawable.ic_pause);

                }
                // Reached on both the toggle path and a successful load, so the tapped row becomes
                // the loaded one.
                playingIndex = position;
            }

        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ToneSelectListener; any other host makes attaching
        // fail.
        if (context instanceof ToneSelectListener){
            this.listener = (ToneSelectListener) context;
        }else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The loader and its cached tones are kept across re-attachment of the same fragment
        // instance.
        if (loader == null){
            loader = new ToneLoader(context);
        }
    }

    /**
     * Runs on the main thread from the loader's onPostExecute, or synchronously inside load when
     * tones were already cached.
     */
    @Override
    public void onLoaded(List<AudioItem> tones) {
        this.tones = tones;
        adapter.setNewData(tones);
        progressBar.setVisibility(View.GONE);
    }

    public interface ToneSelectListener{
        void onToneSelected( AudioItem tone );
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()){
            player.pause();
            selected.setPlaying(false);
            adapter.notifyItemChanged(playingIndex);
        }

        // Clearing playingIndex means the next tap on that play button takes the load path and
        // starts the tone from the beginning rather than resuming.
        playingIndex = -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released with the view and recreated by the next onCreateView.
        if (player != null){
            player.release();
            player = null;
        }
    }
}
