/*
 * Shows the SMS templates of one category in a list with ad slots, and lets the user copy, send,
 * share or favourite each one. A CursorLoader queries the content provider for rows with the
 * fragment's category id. onLoadFinished turns each row into a Message in mList and, when the
 * device is online, inserts ad placeholders. NewsRecyclerAdapter reads that same list, and a
 * MoPubRecyclerAdapter wraps it to add native ads, so the list and both adapters are built in
 * onCreateView before onResume asks for ads. The provider client acquired in onCreate is released
 * in onDestroy, along with every banner and the wrapping adapter.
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

public class MessageFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Codes stored in each Message and returned by getItemViewType; 0 is also the default value of
     * a new Message's viewType.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;

    public static final String CAT_ID = "cat_id";
    public static final String CAT_TITLE = "cat_title";
    public static final String CAT_LOGO = "cat_logo";
    /**
     * Static, so each instance's onCreate overwrites it and all instances share it; it is read
     * there for the text size and font index.
     */
    public static SharedPreferences settings;

    private Utils utils;
    /**
     * Font size applied to every message text, from preference "txt_size" with a default of 18.
     */
    private int txt_size;
    /**
     * Index into MainActivity.fonts, from preference "typeface_id" with a default of 0; it picks
     * the asset file under fonts/.
     */
    private int typeface;
    /**
     * Acquired in onCreate and released in onDestroy; favourite updates acquire their own client
     * in UpdateFav.
     */
    ContentProviderClient provider;
    /**
     * Shared with NewsRecyclerAdapter by reference, so whatever onLoadFinished puts here is what
     * the adapter shows after notifyDataSetChanged.
     */
    private List<Message> mList;
    private MoPubView moPubView;
    /**
     * Every banner created by ViewHolderAdMob is kept here so onDestroy can destroy each one.
     */
    private final List<MoPubView> moPubViews = new ArrayList<>();
    private MoPubRecyclerAdapter myMoPubAdapter;
    private NewsRecyclerAdapter mAdapter;

    /**
     * The arguments carry the category id used in the loader query, plus the title and logo file
     * name shown on each item; as fragment arguments they survive re-creation.
     */
    public static MessageFragment newInstance(int id, String title, String logo) {

        MessageFragment mFragment = new MessageFragment();

        Bundle mBundle = new Bundle();
        mBundle.putInt(CAT_ID, id);
        mBundle.putString(CAT_TITLE, title);
        mBundle.putString(CAT_LOGO, logo);

        mFragment.setArguments(mBundle);

        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(getActivity());
        // Paired with provider.release() in onDestroy.
        provider = getActivity().getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
        settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        txt_size = settings.getInt("txt_size", 18);
        typeface = settings.getInt("typeface_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.app_recycleview, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                recyclerView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mList = new ArrayList<>();
        fillData(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        // Asks for native ads on every resume; myMoPubAdapter is created in onCreateView, which
        // runs before onResume.
        myMoPubAdapter.loadAds(getString(R.string.mopub_native_message_fragment), null);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // These banners come from ViewHolderAdMob constructors; destroying them and the wrapping
        // adapter ends their ad loading together with the fragment.
        for (MoPubView banner : moPubViews) {
            banner.destroy();
        }
        if (myMoPubAdapter != null)
            myMoPubAdapter.destroy();
        // Releases the client acquired in onCreate.
        provider.release();
        super.onDestroy();
    }

    private void fillData(RecyclerView recyclerView) {
        // Loader id 0 reports to this fragment's callbacks. A loader that already holds data may
        // deliver it during this call, before mAdapter exists, which is why onLoadFinished checks
        // mAdapter for null. The adapter built next still sees that data because it shares mList.
        getLoaderManager().initLoader(0, null, this);
        mAdapter = new NewsRecyclerAdapter(getActivity(), mList);
        // Maps the fb_native_ad layout's views to the native ad's image, icon, title, text,
        // call-to-action and privacy icon; the renderer below fills them.
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.fb_native_ad)
                .mainImageId(R.id.native_ad_image_view)
                .iconImageId(R.id.native_ad_source_logo)
                .titleId(R.id.native_ad_source_name)
                .textId(R.id.native_ad_title)
                .callToActionId(R.id.native_ad_cta_button)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build();
        // The RecyclerView gets this wrapper rather than mAdapter, so its positions include native
        // ads, while mAdapter's positions index mList directly.
        myMoPubAdapter = new MoPubRecyclerAdapter(getActivity(), mAdapter);
        final MoPubStaticNativeAdRenderer myRenderer = new MoPubStaticNativeAdRenderer(
                viewBinder);
        myMoPubAdapter.registerAdRenderer(myRenderer);
        recyclerView.setAdapter(myMoPubAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The selection is built from the argument, e.g. "CAT_ID = 5" for category 5; a null
        // projection returns all columns, which onLoadFinished reads by name.
        return new CursorLoader(getActivity(),
                SmsContentProvider.CONTENT_URI, null,
                "CAT_ID = "
                        + getArguments().getInt(CAT_ID), null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Cleared first so that a reload replaces the list instead of appending to it.
        mList.clear();
        // moveToFirst is false for an empty cursor, so no rows leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                Message message = new Message();
                message.setId(CursorUtils.getInt("_id", cursor));
                message.setMessage(CursorUtils.getString(Message.KEY, cursor));
                message.setCat(CursorUtils.getInt("CAT_ID", cursor));
                // The flags are stored as ints; any non-zero value counts as true.
                message.setIsfav(CursorUtils.getInt("IS_FAV", cursor) != 0);
                message.setIsNew(CursorUtils.getInt("IS_NEW", cursor) != 0);
                message.setViewType(CONTENT_TYPE);

                mList.add(message);
            } while (cursor.moveToNext());
        }
        // When online, insert ad placeholders at positions 1 and 11
        if (ConnectivityUtils.isConnected(getActivity())) {
            // Worked example with 12 messages: the first insert makes 13 entries with a
            // placeholder at 1. Since 13 > 11, a second placeholder goes in at 11, for 14 entries
            // in all. With a single message, or when offline, no placeholder is added.
            if (mList.size() > 1) {
                Message placeholder = new Message();
                placeholder.setViewType(AD_TYPE);
                mList.add(1, placeholder);
            }

            // Index 11 counts the first placeholder, so this one lands after ten messages: entry
            // 0, the placeholder at 1, then nine more at indices 2 to 10.
            if (mList.size() > 11) {
                Message placeholder = new Message();
                placeholder.setViewType(AD_TYPE);
                mList.add(11, placeholder);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {

        // Messages hold values copied out of the cursor, so nothing in the list refers to the
        // cursor being reset.
        mList.clear();
    }

    /**
     * Content entries are bound with text, category title, logo, counter and action buttons.
     * Placeholder entries show only the banner their holder loads.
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
            RecyclerView.ViewHolder holder = null;
            // A message entry inflates message_listitem; a placeholder inflates list_item_admob,
            // whose holder starts loading a banner at once.
            switch (viewType) {
                case CONTENT_TYPE:
                    View v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.message_listitem, parent, false);
                    holder = new TutorialViewHolder(v);
                    break;
                case AD_TYPE:
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.list_item_admob, parent, false);
                    holder = new ViewHolderAdMob(view);
                    break;
            }
            return holder;
        }

        /**
         * Each placeholder holder loads its own banner at construction and stores it in moPubView,
         * so that field refers to the latest one created; moPubViews keeps them all. The progress
         * bar is hidden only when a banner loads.
         */
        public class ViewHolderAdMob extends RecyclerView.ViewHolder {
            public ViewHolderAdMob(View view) {
                super(view);
                final ProgressBar pr = (ProgressBar) view
                        .findViewById(R.id.ad_progress);

                moPubView = (MoPubView) view.findViewById(R.id.adview);
                moPubViews.add(moPubView);
                moPubView.setAdUnitId(getString(R.string.mopub_banner));
                moPubView.loadAd();

                moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {

                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        pr.setVisibility(View.GONE);

                    }

                    @Override
                    public void onBannerFailed(MoPubView banner,
                                               MoPubErrorCode errorCode) {

                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {

                    }

                    @Override
                    public void onBannerExpanded(MoPubView banner) {

                    }

                    @Override
                    public void onBannerCollapsed(MoPubView banner) {

                    }
                });

            }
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
            // The layout is chosen by the viewType set on each Message in onLoadFinished.
            return messages.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only CONTENT_TYPE is bound here; placeholder holders set up their banner at creation
            // and need nothing per position.
            int viewType = holder.getItemViewType();
            final Message message = messages.get(position);

            switch (viewType) {
                case CONTENT_TYPE:
                    TutorialViewHolder vh = (TutorialViewHolder) holder;
                    vh.getMessage().setText(message.getMessage());
                    vh.getMessage().setTextSize(txt_size);
                    // Builds the asset path "fonts/" plus the MainActivity.fonts entry at the
                    // saved index, so index 0 uses the first entry; a Typeface is created from
                    // assets on each bind.
                    vh.getMessage().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + MainActivity.fonts[typeface]));
                    vh.getCat_name().setText(getArguments().getString(CAT_TITLE));
                    vh.getCat_name().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hayah.otf"));
                    // The logo is loaded from app assets under faces/, using the file name in the
                    // CAT_LOGO argument.
                    Glide.with(getActivity()).load("file:///android_asset/faces/" + getArguments().getString(CAT_LOGO)).fitCenter().crossFade().into(vh.getCat_icon());
                    // Shows the index in mList, which counts placeholders; with a placeholder at
                    // 1, the messages show 0, 2, 3 and so on.
                    vh.getCounter().setText(String.valueOf(position));
                    if (message.isfav()) {
                        vh.getBtnFav().setBackgroundResource(
                                R.drawable.btn_remove_fav);
                    } else {
                        vh.getBtnFav()
                                .setBackgroundResource(R.drawable.btn_add_fav);
                    }

                    // The listener captures this position's Message, so one tap changes the
                    // database row, the button image and the in-memory flag together; a later
                    // rebind then shows the new state without a reload.
                    vh.getBtnFav().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!message.isfav()) {
                                        // 1 marks the row as a favourite and 0 clears it; the row
                                        // is chosen by the Message's _id.
                                        UpdateFav(1, message.getId());
                                        v.setBackgroundResource(R.drawable.btn_remove_fav);
                                        message.setIsfav(true);
                                        Snackbar.make(v, getString(R.string.toast_fav_add), Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                                    } else {
                                        UpdateFav(0, message.getId());
                                        v.setBackgroundResource(R.drawable.btn_add_fav);
                                        message.setIsfav(false);
                                        Snackbar.make(v, getString(R.string.toast_fav_rm), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                                    }
                                }
                            });

                    vh.getBtnCopy().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    utils.CopyMessage(v, message.getMessage());

                                }
                            });
                    vh.getBtnSend().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    utils.SendMessage(message.getMessage());
                                }
                            });
                    vh.getBtnShare().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    utils.ShareMessage(message.getMessage());

                                }
                            });
                    vh.getBtnWhats().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    utils.ShareWhats(v, message.getMessage());

                                }
                            });
                    break;
            }

        }

        /**
         * Writes IS_FAV = fav to the provider row whose _id equals row; for example, row 42 gives
         * the selection "_id = ?" with the argument "42". A RemoteException is only logged, and
         * the caller changes the button and flag either way.
         */
        private void UpdateFav(int fav, int row) {

            ContentProviderClient provider = getActivity().getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
            ContentValues contentValues = new ContentValues();

            try {
                contentValues.put("IS_FAV", fav);
                provider.update(SmsContentProvider.CONTENT_URI, contentValues, "_id = ?", new String[]{Integer.toString(row)});
            } catch (RemoteException e) {
                Log.e("Rollout", "Failed to update after new action");
            } finally {
                // Releases the client acquired above whether or not the update threw.
                provider.release();
            }
        }

        /**
         * Looks up each view of message_listitem once, at creation, so binding only has to set
         * values.
         */
        public class TutorialViewHolder extends RecyclerView.ViewHolder {
            private TextView cat_name;
            private TextView message;
            private Button btnCopy;
            private Button btnSend;
            private Button btnShare;
            private Button btnWhats;
            private Button btnFav;
            private ImageView cat_icon;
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
    }
}
