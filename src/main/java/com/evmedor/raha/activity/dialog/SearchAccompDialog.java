/*
 * Lets the user search, pick and delete locally stored accompaniments. Each edit of the search box
 * runs doSearch, which asks LocalKaraokePresenter for matches. The presenter, built with this
 * dialog as its view, answers through showSongs, which copies the data into searchResults or
 * localSongs and notifies the matching adapter. Both adapters and chooseSong use the same
 * songCallback. Deleting removes the file, the LocalKaraokeCache entry and the row, and falls back
 * to a full reload when the row position no longer fits the list.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.ipresenter.LocalKaraokePresenter;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.LocalKaraokeAdapter;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.dao.cache.LocalKaraokeCache;
import com.evmedor.raha.domain.DemandedSongDomain;
import com.evmedor.raha.domain.LocalKaraokeDomain;
import com.evmedor.raha.contract.KaraokeListView;
import com.evmedor.raha.callback.KtvSongCallback;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import com.evmedor.raha.widget.flycotablayout.SlidingTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored dialog with two lists: search results over the local accompaniments, and a
 * single-page pager holding every local accompaniment. Both lists are filled through the presenter
 * callbacks in showSongs.
 */
public class SearchAccompDialog extends BaseDialog implements KaraokeListView {

    private Activity activity;
    private RecyclerView searchRecycler;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Backing list of searchAdapter; the adapter holds this same instance, so it must be changed
     * in place together with the matching notify call, never reassigned.
     */
    private List<LocalKaraokeDomain> searchResults = new ArrayList<>();
    private LocalKaraokeAdapter searchAdapter;
    private EditText searchEdit;
    private ImageButton cleanButton;
    private String keyword;
    private KtvSongCallback songCallback;

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private List<View> pageViews = new ArrayList<>();
    private RecyclerView localRecycler;

    /**
     * Backing list of localAdapter, shared the same way as searchResults; chooseSong and both
     * delete handlers index into it by adapter position.
     */
    public List<LocalKaraokeDomain> localSongs = new ArrayList<>();
    private LocalKaraokeAdapter localAdapter;
    /**
     * Created during field initialization, before the constructor body runs, so it exists before
     * initViews wires up any listener that calls it.
     */
    private LocalKaraokePresenter presenter = new LocalKaraokePresenter(this);

    public SearchAccompDialog(RaBaseActivity context, KtvSongCallback songCallback) {
        super(context, R.style.send_gift_dialog);

        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.search_accomp_dialog);
        setCanceledOnTouchOutside(true);

        setGravityByPosition(0);
        setWidthRatio(0.0);
        setHeightDp(342.0F);
        updateLayout();

        setOnKeyListener(null);
        // songCallback and activity must be set before initViews(), which hands songCallback to both
        // adapters and reads the tab title through activity.
        this.songCallback = songCallback;
        this.activity = context;
        initViews();
    }

    private void doSearch() {
        // Trimming means whitespace-only input counts as empty and triggers the toast below
        // instead of a search.
        keyword = searchEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(keyword)) {
            showToast("请输入搜索内容~");
            return;
        }
        if (viewPager != null) {
            // Switches the pager back to its first page before a search is issued.
            viewPager.setCurrentItem(0);
        }
        presenter.searchLocalSongs(keyword);
    }

    /**
     * Builds the search list, then the pager. The pager has one page, an inflated recycler holding
     * localSongs, and tabLayout gets one title to match.
     */
    private void initViews() {
        tabLayout = findView(R.id.tabLay_search_song);
        viewPager = findView(R.id.vp_search_song);
        TextView searchButton = findViewById(R.id.searchBtn);
        searchEdit = findViewById(R.id.searchKey);
        cleanButton = findView(R.id.ibt_clean);
        refreshLayout = findView(R.id.search_refresh_layout);
        searchRecycler = findView(R.id.recycler_view_search);

        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchRecycler.setLayoutManager(new FixLinearLayoutManager(context));
        searchAdapter = new LocalKaraokeAdapter(context, searchResults);
        searchAdapter.setKtvSongCallBack(songCallback);
        searchRecycler.setAdapter(searchAdapter);
        // Pull-to-refresh is turned off, so this layout is used only as the visible container of
        // the search results; showSongs still calls finishRefreshing on it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                    case 1: {
                        break;
                    }
                    case 2: {
                        showToast("请将伴奏文件存放至SD卡的Raha/localsongs目录");
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Inflated with a null parent because ViewPagerAdapter, not this dialog, attaches the page
        // view.
        View localVideoView = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view_local,  null);
        localRecycler = (RecyclerView) localVideoView.findViewById(R.id.recycler_view_local);
        localRecycler.setLayoutManager(new FixLinearLayoutManager(context));
        pageViews.add(localVideoView);

        localAdapter = new LocalKaraokeAdapter(context, localSongs);
        localAdapter.setKtvSongCallBack(songCallback);
        localRecycler.setAdapter(localAdapter);

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager, new String[]{activity.getString(R.string.song_list_type_local)});

        // Long-press delete asks for confirmation first and then reads the LocalKaraokeDomain from
        // the row view's tag, not from localSongs. A missing or foreign tag aborts the deletion.
        localAdapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                DialogHelper.showMsgDialogWithCancel(context, "是否删除伴奏?", new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        if (itemView != null) {
                            if (itemView.getTag() == null || !(itemView.getTag() instanceof LocalKaraokeDomain)) {
                                return;
                            }
                            LocalKaraokeDomain karaoke = (LocalKaraokeDomain) itemView.getTag();

                            // A failed or impossible file delete is swallowed, so the cache entry
                            // and row are still removed below.
                            try {
                                File kFile = new File(karaoke.getKaraokeLocalFilePath());
                                kFile.delete();
                            }catch (Exception e) {
                                ;
                            }

                            LocalKaraokeCache.getInstance().deleteKaraoke((LocalKaraokeDomain) itemView.getTag());
                            // The position is only trusted if it is still inside localSongs and
                            // the item there has the same id as the tagged one. Out of range
                            // triggers a full reload; a valid position with a different id changes
                            // nothing in the list.
                            if (position < localSongs.size()) {
                                if (localSongs.get(position).getId().equals(karaoke.getId())) {
                                    localSongs.remove(position);
                                    localAdapter.notifyItemRemoved(position);
                                }
                            }else {
                                // 重新载入
                                presenter.loadAllLocalSongs();
                            }

                        }
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
            }
        });
        // Fires when the adapter finds a row whose file is gone; after confirmation it runs the
        // same file, cache and row cleanup as the long-press path, using the karaoke passed in.
        localAdapter.setLocalFileNotExist(new LocalKaraokeAdapter.LocalFileMissingListener() {
            @Override
            public void onFileMissing(LocalKaraokeDomain karaoke, int position) {
                DialogHelper.showMsgDialogWithCancel(context, "伴奏已不存在，是否删除?", new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {

                        try {
                            File kFile = new File(karaoke.getKaraokeLocalFilePath());
                            kFile.delete();
                        }catch (Exception e) {
                            ;
                        }

                        LocalKaraokeCache.getInstance().deleteKaraoke(karaoke);
                        if (position < localSongs.size()) {
                            if (localSongs.get(position).getId().equals(karaoke.getId())) {
                                localSongs.remove(position);
                                localAdapter.notifyItemRemoved(position);
                            }
                        }else {
                            // 重新载入
                            presenter.loadAllLocalSongs();
                        }
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
            }
        });
    }

    /**
     * Starts the cache worker before the load so the presenter reads from a running cache; the
     * results come back through showSongs.
     */
    public void refreshLocalSongs() {
        LocalKaraokeCache.getInstance().startWorker();

        presenter.loadAllLocalSongs();
    }

    @Override
    public void onSearchFinished() {

    }

    @Override
    public void showSongs(int type, List data, boolean isHasMore) {
        switch (type) {
            case 6: { // 本地视频
                // An empty or null result leaves the previous local list on screen instead of
                // clearing it.
                if (data != null && data.size() > 0){
                    localSongs.clear();
                    localSongs.addAll(data);
                    localAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 8: { // 搜索
                if (data != null && data.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Without more pages pending, old results are treated as stale and dropped
                    // before appending. Example: 5 shown, isHasMore false, 3 arrive: rows 0–4 are
                    // removed, then 3 are inserted at 0. With isHasMore true the 3 are appended at
                    // 5, giving 8.
                    int oldAllResult = searchResults.size();
                    if (!isHasMore && oldAllResult > 0) {
                        searchResults.clear();
                        searchAdapter.notifyItemRangeRemoved(0, oldAllResult);
                    }
                    int insertStart = searchResults.size();
                    searchResults.addAll(data);
                    searchAdapter.notifyItemRangeInserted(insertStart, data.size());
                } else if (!searchResults.isEmpty()) {
                    int oldCount = searchResults.size();
                    searchResults.clear();
                    searchAdapter.notifyItemRangeRemoved(0, oldCount);
                }
                // Called on every search answer, empty or not, so the layout never stays in a
                // refreshing state.
                refreshLayout.finishRefreshing();
                break;
            }

        }
    }

    /**
     * Selects a local accompaniment by index without touching the UI. An empty list does nothing,
     * and an index outside 0..size-1 falls back to the first item; for example -1 or 7 on a 3-item
     * list both pick item 0.
     */
    public void chooseSong(int position) {
        if (localSongs.size() == 0){
            return;
        }
        if (position < 0 || position >= localSongs.size()) {
           position = 0;
        }

        LocalKaraokeDomain karaoke = localSongs.get(position);
        DemandedSongDomain song = new DemandedSongDomain();
        song.setAddDate(karaoke.getAddTime());
        // Lyrics and intonation paths are set to empty strings, as a local file carries neither.
        song.setLrcLocalPath("");
        song.setIntonationUrlLocalPath("");
        song.setOmName(karaoke.getSongName());
        String path = karaoke.getKaraokeLocalFilePath();
        // Type 1 marks an audio-only .mp3 file, matching lower or upper case extension only; every
        // other path, including null, gets type 0.
        song.setType(path != null && (path.endsWith(".mp3") || path.endsWith(".MP3")) ? 1 : 0);
        song.setSingerName(karaoke.getArtistName());
        song.setKaraokeLocalPath(karaoke.getKaraokeLocalFilePath());
        File file = new File(song.getKaraokeLocalPath());
        // The callback fires only when the file is still on disk; a missing file or a null
        // songCallback leaves the call with no effect.
        if (file.exists() && songCallback != null) {
            songCallback.onSongSelected(song, position);
        }
    }

    // 搜索框文字监听类
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the edit box itself rather than s. Clearing the text hides the keyboard, the
            // clear button and the results container; the results list keeps its old entries until
            // the next search.
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                cleanButton.setVisibility(View.INVISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                cleanButton.setVisibility(View.VISIBLE);
                // Searches on every non-empty change, so each keystroke sends a new presenter
                // request; answers arrive through showSongs in whatever order the presenter
                // delivers them.
                doSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
}
