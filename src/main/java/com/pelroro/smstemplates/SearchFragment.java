/*
 * Shows the stored messages whose text starts with a search word as a scrolling list, with
 * favourite, copy, send and share buttons on each row and banner ad rows mixed in. A CursorLoader
 * queries SmsContentProvider, and onLoadFinished turns each result row into a Message in mList.
 * The inner NewsRecyclerAdapter reads that same list object, so the loader only has to refill it
 * and notify. fillData must run in onCreateView before onResume, because onResume destroys the
 * MoPubRecyclerAdapter that fillData built and then builds a new one. Banners made by ad rows are
 * collected in moPubViews so that onDestroy can destroy them and release the provider client taken
 * in onCreate.
 */
package com.pelroro.smstemplates;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.db.utils.CursorUtils;
import com.pelroro.smstemplates.network.connectivity.ConnectivityUtils;
import com.pelroro.smstemplates.sync.SmsContentProvider;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Wraps mAdapter to add native ad rows; each fillData call builds a new one.
     */
    private MoPubRecyclerAdapter myMoPubAdapter;
    RecyclerView recyclerView;
    private NewsRecyclerAdapter mAdapter;
    /**
     * Shared by reference with mAdapter: onLoadFinished clears and refills this list in place, so
     * the adapter sees new rows without any copying.
     */
    private List<Message> mList;

    /**
     * Acquired in onCreate and released in onDestroy; UpdateFav does not use it and takes its own
     * client instead.
     */
    ContentProviderClient provider;
    /**
     * Static, so each fragment's onCreate overwrites it for every instance; it holds the "setting"
     * preferences read for text size and font.
     */
    public static SharedPreferences settings;
    /**
     * Argument key for the search word, written by newInstance and read by onCreateLoader.
     */
    private static final String SEARCH_KEY = "word";

    /**
     * View types for the list rows. CONTENT_TYPE also serves as the loader id.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;
    /**
     * Text size in sp from the "txt_size" preference, 18 when unset.
     */
    private int txt_size;
    /**
     * Index into MainActivity.fonts from "typeface_id", 0 when unset.
     */
    private int typeface;
    private MoPubView moPubView;
    private final List<MoPubView> moPubViews = new ArrayList<>();
    private Utils utils;

    public SearchFragment() {
        //Empty construction required
    }

    /**
     * Use this rather than the bare constructor: onCreateLoader reads the word from the arguments,
     * and without arguments getArguments() returns null there.
     */
    public static SearchFragment newInstance(String word) {
        SearchFragment msearchFragment = new SearchFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(SEARCH_KEY, word);
        msearchFragment.setArguments(mBundle);
        return msearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(getActivity());
        provider = getActivity().getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
        settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        txt_size = settings.getInt("txt_size", 18);
        typeface = settings.getInt("typeface_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_recycleview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setVerticalScrollBarEnabled(true);
        // Tells RecyclerView that changes to its contents do not change its own size, so it can
        // skip relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        // Starts the loader and installs the adapters; the list stays empty until onLoadFinished
        // fills it.
        fillData(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        // myMoPubAdapter already exists here, because onCreateView calls fillData and runs before
        // onResume. fillData replaces it, so the old one is destroyed and ads load on the new one.
        myMoPubAdapter.destroy();
        fillData(recyclerView);
        // Native ads are requested only here, on the adapter just built, with the ad unit id from
        // resources and null request parameters.
        myMoPubAdapter.loadAds(getString(R.string.mopub_native_message_fragment),null);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // moPubViews holds every banner that an ad row holder created.
        for (MoPubView banner : moPubViews) {
            banner.destroy();
        }
        if (myMoPubAdapter != null)
            myMoPubAdapter.destroy();
        // Matches the acquire in onCreate, so each fragment releases its client once.
        provider.release();
        super.onDestroy();
    }


    private void fillData(RecyclerView recyclerView) {
        // initLoader reuses an existing loader with this id, so the repeat call from onResume
        // starts no new query; if that loader already has data, onLoadFinished runs again with it.
        getLoaderManager().initLoader(CONTENT_TYPE, null, this);
        mAdapter = new NewsRecyclerAdapter(getActivity(), mList);
        // Maps the native ad layout's views for the static renderer; each id must exist in
        // fb_native_ad.
        ViewBinder mViewBinder = new ViewBinder.Builder(R.layout.fb_native_ad)
                .mainImageId(R.id.native_ad_image_view)
                .iconImageId(R.id.native_ad_source_logo)
                .titleId(R.id.native_ad_source_name)
                .textId(R.id.native_ad_title)
                .callToActionId(R.id.native_ad_cta_button)
                .build();
        // Wraps mAdapter so native ads are placed between its rows; setAdapter below shows this
        // wrapper, not mAdapter.
        myMoPubAdapter = new MoPubRecyclerAdapter(getActivity(), mAdapter);
        final MoPubStaticNativeAdRenderer myRenderer = new MoPubStaticNativeAdRenderer(mViewBinder);
        myMoPubAdapter.registerAdRenderer(myRenderer);
        recyclerView.setAdapter(myMoPubAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Prefix search: the word plus % makes LIKE match messages that begin with it, so "good"
        // matches "good morning" but not "very good"; the word is passed as a selection argument,
        // not pasted into the SQL.
        return new CursorLoader(getActivity(), SmsContentProvider.CONTENT_URI,
                null, "MESSAGE LIKE ?", new String[]{getArguments().getString(SEARCH_KEY) + "%"},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Clears first, so a reload replaces the rows instead of appending to them.
        mList.clear();
        // On an empty cursor moveToFirst returns false, the do-while body never runs, and the list
        // stays empty.
        if (cursor.moveToFirst()) {
            do {
                Message msg = new Message();
                msg.setId(CursorUtils.getInt("_id", cursor));
                msg.setMessage(CursorUtils.getString("MESSAGE", cursor));
                msg.setCat(CursorUtils.getInt("CAT_ID", cursor));
                // Flags are stored as integers, and any non-zero value counts as true.
                msg.setIsfav(CursorUtils.getInt("IS_FAV", cursor) != 0);
                msg.setIsNew(CursorUtils.getInt("IS_NEW", cursor) != 0);
                msg.setViewType(CONTENT_TYPE);
                mList.add(msg);
            } while (cursor.moveToNext());
        }

        // Ad rows are added only when the device is online, at fixed indices, after all content
        // rows are in place.
        if (ConnectivityUtils.isConnected(getActivity())) {
            if (mList.size() > 1) {
                Message msg_ad1 = new Message();
                msg_ad1.setViewType(AD_TYPE);
                mList.add(1, msg_ad1);
            }
            // Checked after the first insert, so the size includes that ad: 10 messages become 11
            // rows with one ad at index 1, while 11 messages become 12 rows and get a second ad at
            // index 11, giving 13 rows. A single message gets no ad.
            if (mList.size() > 11) {
                Message msg_ad2 = new Message();
                msg_ad2.setViewType(AD_TYPE);
                mList.add(11, msg_ad2);
            }
        }

        // Null only before fillData has run; the list changed in place, so a full refresh redraws
        // every row.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the rows backed by the old cursor; the adapters are not notified here.
        mList.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Draws content rows and banner ad rows from the shared message list, picking each row's type
     * from its Message's view type.
     */
    public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Message> messages;
        Context context;


        public NewsRecyclerAdapter(Context c, List<Message> mList) {
            messages = mList;
            context = c;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewRow = null;
            // Any view type other than CONTENT_TYPE or AD_TYPE returns a null holder.
            switch (viewType) {

                case CONTENT_TYPE:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_listitem, parent, false);
                    viewRow = new TutorialViewHolder(v);
                    break;

                case AD_TYPE:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_admob, parent, false);
                    viewRow = new ViewHolderAdMob(view);
                    break;
            }
            return viewRow;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns CONTENT_TYPE or AD_TYPE, as set in onLoadFinished; onCreateViewHolder builds
            // a holder only for these two values.
            return messages.get(position).getViewType();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Captured by the click listeners set below; each bind replaces those listeners, so a
            // recycled holder always acts on its current message.
            final Message message = messages.get(position);
            switch (holder.getItemViewType()) {
                case CONTENT_TYPE:
                    TutorialViewHolder vh = (TutorialViewHolder) holder;
                    vh.getMessage().setText(message.getMessage());
                    vh.getMessage().setTextSize(txt_size);
                    // Builds a Typeface from the asset font chosen by the typeface preference,
                    // each time a row binds.
                    vh.getMessage().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + MainActivity.fonts[typeface]));
                    // Category ids start at 1: CAT_ID 3 reads MainFragment.mList index 2, so that
                    // list must already hold the category at index CAT_ID - 1.
                    vh.getCat_name().setText(MainFragment.mList.get(message.getCat() - 1).getTitle());
                    vh.getCat_name().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hayah.otf"));
                    // Loads the category icon by file name from the assets folder faces/.
                    Glide.with(getActivity()).load("file:///android_asset/faces/" + MainFragment.mList.get(message.getCat() - 1).getIcon()).fitCenter().crossFade().into(vh.getCat_icon());
                    // Shows the adapter position, which counts ad rows: the first message shows 0,
                    // and with an ad at index 1 the second message shows 2.
                    vh.getCounter().setText(String.valueOf(position));
                    if (message.isfav()) {
                        vh.getBtnFav().setBackgroundResource(R.drawable.btn_remove_fav);
                    } else {
                        vh.getBtnFav().setBackgroundResource(R.drawable.btn_add_fav);
                    }
                    vh.getBtnFav().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the new flag to the provider, then updates the button and the
                            // in-memory Message, so a later rebind of this row shows the same
                            // state.
                            if (!message.isfav()) {

                                // 1 marks the message as a favourite and 0 clears it, stored in
                                // IS_FAV for this message's _id.
                                UpdateFav(1, message.getId());
                                v.setBackgroundResource(R.drawable.btn_remove_fav);
                                message.setIsfav(true);
                                Snackbar.make(v, getString(R.string.toast_fav_add),Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();

                            } else {

                                UpdateFav(0, message.getId());
                                v.setBackgroundResource(R.drawable.btn_add_fav);
                                message.setIsfav(false);
                                Snackbar.make(v, getString(R.string.toast_fav_rm),Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();
                            }
                        }
                    });
                    vh.getBtnCopy().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            utils.CopyMessage(v, message.getMessage());
                        }
                    });
                    vh.getBtnSend().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // SendMessage starts the send intent directly, whereas ShareMessage
                            // shows a chooser.
                            utils.SendMessage(message.getMessage());
                        }
                    });

                    vh.getBtnShare().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            utils.ShareMessage(message.getMessage());
                        }
                    });
                    vh.getBtnWhats().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows a Snackbar instead when the com.whatsapp package is not
                            // installed.
                            utils.ShareWhats(v, message.getMessage());

                        }
                    });
                    break;
                case AD_TYPE:
                    // Nothing to bind: the holder's constructor already loaded its banner.
                    break;

            }

        }

        /**
         * Holds the views of one message row, found once per inflate so that binding does not
         * search the layout again.
         */
        public class TutorialViewHolder extends RecyclerView.ViewHolder {
            private TextView cat_name;
            private TextView message;
            private ImageView cat_icon;
            private Button btnCopy;
            private Button btnSend;
            private Button btnShare;
            private Button btnWhats;
            private Button btnFav;
            private TextView counter;

            public final View mView;

            public TutorialViewHolder(View itemView) {
                super(itemView);
                cat_name = (TextView) itemView.findViewById(R.id.cat_name);
                message = (TextView) itemView.findViewById(R.id.message);
                counter = (TextView) itemView.findViewById(R.id.message_counter);
                cat_icon = (ImageView) itemView.findViewById(R.id.cat_logo);
                btnCopy = (Button) itemView.findViewById(R.id.btn_copy);
                btnSend = (Button) itemView.findViewById(R.id.btn_send);
                btnShare = (Button) itemView.findViewById(R.id.btn_share);
                btnWhats = (Button) itemView.findViewById(R.id.btn_whats);
                btnFav = (Button) itemView.findViewById(R.id.btn_setfav);
                mView = itemView;
            }

            public TextView getCat_name() {
                return cat_name;
            }

            public TextView getMessage() {
                return message;
            }


            public ImageView getCat_icon() {
                return cat_icon;
            }

            public Button getBtnCopy() {
                return btnCopy;
            }

            public Button getBtnSend() {
                return btnSend;
            }

            public Button getBtnShare() {
                return btnShare;
            }

            public Button getBtnWhats() {
                return btnWhats;
            }

            public TextView getCounter() {
                return counter;
            }

            public Button getBtnFav() {
                return btnFav;
            }

        }

        /**
         * Each ad row's holder requests its own banner as soon as it is created, and hides its
         * progress bar once that banner loads.
         */
        public class ViewHolderAdMob extends RecyclerView.ViewHolder {

            public ViewHolderAdMob(View view) {
                super(view);
                final ProgressBar pr = (ProgressBar) view.findViewById(R.id.ad_progress);
                // The field holds only the most recently created banner; moPubViews holds them all.
                moPubView = (MoPubView) view.findViewById(R.id.adview);
                moPubViews.add(moPubView);
                moPubView.setAdUnitId(getString(R.string.mopub_banner));
                moPubView.loadAd();
                moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        pr.setVisibility(View.GONE);
                    }

                    // The failure callback does nothing, so the progress bar stays visible when a
                    // banner fails.
                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    }

                    @Override
                    public void onBannerClicked(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerExpanded(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView moPubView) {
                    }
                });
            }
        }

        /**
         * Acquires a separate provider client on each call and releases it in finally, so the
         * release runs even when update throws; a RemoteException is only logged, and the click
         * handler still changes the button and the Message.
         */
        private void UpdateFav(int fav, int row) {
            ContentProviderClient provider = getActivity().getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
            ContentValues values = new ContentValues();
            try {
                values.put("IS_FAV", fav);
                // Updates only the row whose _id equals row, passed as a string argument.
                provider.update(SmsContentProvider.CONTENT_URI, values, "_id = ?",
                        new String[]{Integer.toString(row)});
            } catch (RemoteException e) {
                Log.e("Rollout", "Failed to update after new action");
            } finally {
                provider.release();
            }

        }
    }


}
