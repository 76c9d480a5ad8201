/*
 * Lists the messages flagged as favourites and lets the user copy, send, share or unflag each one.
 * A CursorLoader reads rows with IS_FAV = 1 from SmsContentProvider, and onLoadFinished rebuilds
 * mList in place, adding banner placeholders when the device is online. NewsRecyclerAdapter draws
 * mList and is wrapped by a MoPubRecyclerAdapter that inserts native ads. Category names and icons
 * come from MainFragment.mList, which binding reads by CAT_ID minus one. Favourite toggles are
 * written back through UpdateFav. onDestroy destroys the banners and the native adapter, then
 * releases the provider client taken in onCreate.
 */
package com.pelroro.smstemplates;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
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

public class FavoriteFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private Utils utils;
    /**
     * Acquired in onCreate and released in onDestroy, so both lifecycle calls must stay paired.
     */
    ContentProviderClient provider;
    /**
     * Shared by reference with NewsRecyclerAdapter; the loader callbacks clear and refill it in
     * place so the adapter sees the new rows without being handed a new list.
     */
    private List<Message> mList;
    private NewsRecyclerAdapter mAdapter;


    /**
     * Stored on each Message; getItemViewType returns it and onCreateViewHolder switches on it to
     * choose the row layout.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;

    /**
     * Points at the most recently built banner; each ViewHolderAdMob overwrites it.
     */
    private MoPubView moPubView;
    /**
     * Collects every banner created, so onDestroy can destroy each one even after moPubView has
     * been overwritten.
     */
    private final List<MoPubView> moPubViews = new ArrayList<>();
    private MoPubRecyclerAdapter myMoPubAdapter;

    /**
     * Read once in onCreate, so a change to these settings shows here only after the fragment is
     * created again.
     */
    private int txt_size, typeface;

    public FavoriteFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(getActivity());
        // The matching release is in onDestroy; UpdateFav takes its own separate client.
        provider = getActivity().getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
        // Defaults are size 18 and font index 0; the index is later used to pick an entry from
        // MainActivity.fonts.
        txt_size = MainActivity.settings.getInt("txt_size", 18);
        typeface = MainActivity.settings.getInt("typeface_id", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.app_recycleview, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The list must exist before fillData, because the adapter keeps this exact reference.
        mList = new ArrayList<Message>();
        fillData(recyclerView);

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume with the message-screen ad unit; onCreateView has already built
        // myMoPubAdapter by this point.
        myMoPubAdapter.loadAds(getString(R.string.mopub_native_message_fragment), null);
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed first, then the native adapter, then the provider client is
        // released before the superclass call.
        for (MoPubView banner : moPubViews) {
            banner.destroy();
        }
        if (myMoPubAdapter != null)
            myMoPubAdapter.destroy();
        provider.release();

        super.onDestroy();
    }

    private void fillData(RecyclerView recyclerView) {
        // Loader id 0; initLoader reuses an existing loader and may deliver its cached cursor,
        // which is why onLoadFinished checks mAdapter for null.
        getLoaderManager().initLoader(0, null, this);
        mAdapter = new NewsRecyclerAdapter(getActivity(), mList);

         // Maps the native ad's image, logo, title, text and call-to-action onto views in the
         // fb_native_ad layout.
         final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.fb_native_ad)
                .mainImageId(R.id.native_ad_image_view)
                .iconImageId(R.id.native_ad_source_logo)
                .titleId(R.id.native_ad_source_name)               // <-- Bind to the placement name.
                .textId(R.id.native_ad_title)                       // <-- Bind to the content of the ad.
                .callToActionId(R.id.native_ad_cta_button)
                .build();

        // Wrap the original adapter so native ads can be placed in it
        myMoPubAdapter = new MoPubRecyclerAdapter(getActivity(), mAdapter);

        // Create a renderer for static native ads using the view binder
        final MoPubStaticNativeAdRenderer myRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        // The renderer is registered here, before onResume calls loadAds.
        myMoPubAdapter.registerAdRenderer(myRenderer);

        // The RecyclerView gets the wrapper, so positions on screen can differ from positions
        // inside mAdapter once native ads are placed.
        recyclerView.setAdapter(myMoPubAdapter);

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Null projection returns all columns; the selection has no arguments and no sort order is
        // given, so rows come in the provider's default order.
        return new CursorLoader(getActivity(), SmsContentProvider.CONTENT_URI, null,
                "IS_FAV = 1", null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Cleared rather than replaced, to keep the reference the adapter holds.
        mList.clear();
        // moveToFirst is false for an empty cursor, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                final Message message = new Message();
                // CursorUtils reads by column name, so these names must match the provider's
                // columns.
                message.setId(CursorUtils.getInt("_id", cursor));
                message.setMessage(CursorUtils.getString("MESSAGE", cursor));
                message.setCat(CursorUtils.getInt("CAT_ID", cursor));
                // The flags are stored as integers; any nonzero value counts as true.
                message.setIsfav(CursorUtils.getInt("IS_FAV", cursor) != 0);
                message.setIsNew(CursorUtils.getInt("IS_NEW", cursor) != 0);
                message.setViewType(CONTENT_TYPE);

                mList.add(message);
            } while (cursor.moveToNext());
        }

        // Placeholders are added only when online. With 15 favourites the list grows to 16 after
        // the first insert at index 1, then passes the second check, so banners sit at 1 and 11;
        // with 10 favourites it reaches only 11 items and keeps one banner.
        if (ConnectivityUtils.isConnected(getActivity())) {
            if (mList.size() > 1) {
                final Message placeholder = new Message();
                // A placeholder carries only its view type; binding does nothing else for it.
                placeholder.setViewType(AD_TYPE);
                mList.add(1, placeholder);
            }

            if (mList.size() > 11) {
                final Message placeholder = new Message();
                placeholder.setViewType(AD_TYPE);
                mList.add(11, placeholder);
            }
        }
        // Guards against a cursor delivered before fillData has created the adapter.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        // Empties the shared list without notifying the adapter.
        mList.clear();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Draws the shared message list using two row layouts, one for messages and one for banners,
     * chosen by each Message's view type.
     */
    public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<Message> messages;


        public NewsRecyclerAdapter(Context context, List<Message> mList) {
            this.messages = mList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // viewType is the value returned by getItemViewType, which is the Message's stored
            // type.
            switch (viewType) {

                case CONTENT_TYPE:
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.message_listitem, parent, false);
                    holder = new TutorialViewHolder(v);
                    break;

                case AD_TYPE:
                    final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                    final View view = layoutInflater.inflate(R.layout.list_item_admob, parent, false);

                    // Building this holder starts a banner load in its constructor, so every
                    // created ad holder issues its own request.
                    holder = new ViewHolderAdMob(view);
                    break;

                default:
                    holder = null;
            }

            return holder;

        }

        @Override
        public long getItemId(int position) {
            // Returns the default id, so the adapter does not report stable ids.
            return super.getItemId(position);

        }

        @Override
        public int getItemCount() {
            // Counts banner placeholders as well as messages.
            return messages.size();
        }


        @Override
        public int getItemViewType(int position) {
            return messages.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      final Message message = messages.get(position);

            switch (holder.getItemViewType()) {
                case CONTENT_TYPE:

                    TutorialViewHolder vh = (TutorialViewHolder) holder;

                    vh.getMessage().setText(message.getMessage());
        vh.getMessage().setTextSize(txt_size);
        // Loads the font asset from the index read in onCreate, once for every bind.
        vh.getMessage().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"  + MainActivity.fonts[typeface]));

        // Uses CAT_ID minus one as an index into MainFragment.mList, so it relies on that list
        // holding the categories in id order starting at 1: CAT_ID 3 reads index 2.
        vh.getCat_name().setText(MainFragment.mList.get(message.getCat()-1).getTitle());
        vh.getCat_name().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hayah.otf"));
                    // The icon file name from the category is loaded from the app's assets faces
                    // folder, fitted and cross-faded.
                    Glide.with(getActivity())
                            .load("file:///android_asset/faces/" + MainFragment.mList.get(message.getCat()-1).getIcon())
                    .fitCenter()
                    .crossFade()
                    .into(vh.getCat_icon());

        // Shows this adapter's position, counted from 0 and including banner placeholders.
        vh.getCounter().setText(String.valueOf(position));
                     // The background is set on every bind because recycled holders keep the
                     // previous row's drawable.
                     if (message.isfav()) {
            vh.getBtnFav().setBackgroundResource(R.drawable.btn_remove_fav);
        } else {
            vh.getBtnFav().setBackgroundResource(R.drawable.btn_add_fav);
        }

                    // The listener captures this row's Message and updates the database, the
                    // in-memory flag and the button image together, so the row changes without
                    // waiting for a reload.
                    vh.getBtnFav().setOnClickListener(new View.OnClickListener() {
                        @Override
            public void onClick(View v) {
                // Toggle the favourite state of this message
                if (!message.isfav()) {
                    UpdateFav(1, message.getId());
                    message.setIsfav(true);
                    v.setBackgroundResource(R.drawable.btn_remove_fav);
                } else {
                    UpdateFav(0, message.getId());
                    message.setIsfav(false);
                    v.setBackgroundResource(R.drawable.btn_add_fav);
                }
            }
        });

        vh.getBtnCopy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action button passes the message text to the matching Utils helper.
                utils.CopyMessage(v,message.getMessage());
            }
        });

        vh.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                utils.ShareWhats(v,message.getMessage());
            }
        });

        break;
                // Banner rows need no binding; their ad was requested when the holder was built.
                case AD_TYPE:

        break;
    }
    }


        /**
         * Writes IS_FAV as 1 or 0 for the row whose _id matches. It acquires its own client, and
         * the finally block releases it after both success and RemoteException.
         */
        private void UpdateFav(int fav, int row) {
            ContentProviderClient provider = getActivity().getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
            final ContentValues contentValues = new ContentValues();
            try {
                contentValues.put("IS_FAV", fav);
                // Binds the id as a string argument, so row 42 becomes the selection _id = '42'
                // and only that row gets IS_FAV set to fav.
                provider.update(SmsContentProvider.CONTENT_URI, contentValues,
                        "_id = ?", new String[]{Integer.toString(row)});
            } catch (RemoteException e) {
                // The exception is logged and not rethrown, so the click handler goes on to change
                // the in-memory flag.
                Log.e("Rollout", "Failed to update after new action");
            } finally {
                provider.release();
            }
        }


        /**
         * Holder for banner placeholder rows, inflated from list_item_admob.
         */
        public class ViewHolderAdMob extends RecyclerView.ViewHolder {

            /**
             * Each banner holder loads its own banner from R.string.mopub_banner and reassigns the
             * fragment's moPubView to it; moPubViews keeps them all. The progress bar is hidden
             * only when a banner loads.
             */
            public ViewHolderAdMob(View view) {
                super(view);
                // Captured by the listener below so it can be hidden once the banner arrives.
                final ProgressBar pr = (ProgressBar) view.findViewById(R.id.ad_progress);
                moPubView = (MoPubView) view.findViewById(R.id.adview);
                moPubViews.add(moPubView);
                moPubView.setAdUnitId(getString(R.string.mopub_banner));
                moPubView.loadAd();
                moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        pr.setVisibility(View.GONE);
                    }

                    // Failure, click, expand and collapse events are ignored.
                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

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
       //----------------------------View Holders--------------------------------
        public class TutorialViewHolder extends RecyclerView.ViewHolder {
            private Button btnFace;
            private TextView cat_name;
            private TextView message;
            private ImageView cat_icon;
            private Button btnCopy;
            private Button btnSend;
            private Button btnShare;
            private Button btnWhats;
            private TextView counter;
            private Button btnFav;
            /**
             * The whole row view.
             */
            public final View mView;

            /**
             * Each child view is looked up once here, so binding does not repeat findViewById.
             */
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
