/*
 * Loads every category from CatContentProvider and shows each as a coloured card that opens
 * MessagesActivity for that category. onCreateView creates the static category list, reads the
 * count strings and opens the "setting" preferences, then fillData starts the loader and wraps
 * CatRecyclerAdapter in a MoPubRecyclerAdapter for native ads. onLoadFinished refills the static
 * list in place and notifies the inner adapter. Because mList and settings are public statics,
 * FavoriteFragment reads category titles and icons from this list.
 */
package com.pelroro.smstemplates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.activities.MessagesActivity;
import com.pelroro.smstemplates.db.utils.CursorUtils;
import com.pelroro.smstemplates.sync.CatContentProvider;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    // Variables
    public static List<Category> mList;
    private CatRecyclerAdapter mAdapter;

    /**
     * Indexed by adapter position, so it needs at least as many entries as there are categories.
     */
    private String[] counts;

    /**
     * Assigned in onCreateView and read on every bind for text size and font.
     */
    public static SharedPreferences settings;

    private MoPubRecyclerAdapter myMoPubAdapter;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.app_recycleview, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));


        mList = new ArrayList<>();
        // Loaded before fillData, since binding reads it by position.
        counts = getResources().getStringArray(R.array.Counts);

        // Opened in private mode under the name "setting", the file the binding reads.
        settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);

        fillData(recyclerView);

        return view;
    }

    @Override
    public void onResume() {
        // Requests native ads on every resume; onCreateView has already created the wrapper.
        myMoPubAdapter.loadAds(getString(R.string.mopub_native), null);
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (myMoPubAdapter != null)
            myMoPubAdapter.destroy();
        super.onDestroy();
    }

    // Fill data
    private void fillData(RecyclerView recyclerView) {
        // Loader id 0; a cached cursor may arrive before the adapter exists, which onLoadFinished
        // guards against.
        getLoaderManager().initLoader(0, null, this);
        mAdapter = new CatRecyclerAdapter(getActivity(), mList);

        // Binds the category ad layout's logo, title, text, call-to-action and privacy icon; it
        // has no main image.
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.cat_ad_list_item)
                .iconImageId(R.id.native_ad_logo)
                .titleId(R.id.native_ad_source_name)               // <-- Bind to the placement name.
                .textId(R.id.native_ad_title)                       // <-- Bind to the content of the ad.
                .callToActionId(R.id.native_ad_cta_button)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build();

        // Wrap the original adapter so native ads can be placed in it
        myMoPubAdapter = new MoPubRecyclerAdapter(getActivity(), mAdapter);

        // Create a renderer for static native ads using the view binder
        final MoPubStaticNativeAdRenderer myRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        // Registered before onResume calls loadAds.
        myMoPubAdapter.registerAdRenderer(myRenderer);

        recyclerView.setAdapter(myMoPubAdapter);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // No selection or sort order is given, so every category arrives in provider order, and
        // that order feeds the id-to-index lookup of the favourites, search and daily screens.
        return new CursorLoader(getActivity(), CatContentProvider.CONTENT_URI, null,
                null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Cleared in place so the adapter's reference and other readers of the static list stay
        // valid.
        mList.clear();
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(CursorUtils.getInt("_id", cursor));
                category.setTitle(CursorUtils.getString("TITLE", cursor));
                category.setColor(CursorUtils.getString("COLOR", cursor));
                category.setIcon(CursorUtils.getString("ICON", cursor));
                // The new flag is stored as an integer; any nonzero value counts as true.
                category.setIsNew(CursorUtils.getInt("ISNEW", cursor) != 0);

                mList.add(category);

            } while (cursor.moveToNext());
        }
        // Skips the notify if the cursor arrives before the adapter is built.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        // Empties the list without notifying the adapter.
        mList.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    // Recycle adapter
    public class CatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<Category> categories;


        public CatRecyclerAdapter(Context context, List<Category> mList) {
            this.categories = mList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Only one row layout exists, so viewType is not checked.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cat_list_item, parent, false);
            return new TutorialViewHolder(v);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);

        }

        @Override
        public int getItemCount() {
            return categories.size();
        }


        @Override
        public int getItemViewType(int position) {
            // The default returns 0 for every row.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final Category category = categories.get(position);

            final TutorialViewHolder vh = (TutorialViewHolder) holder;

            // Read on every bind, so a changed setting shows on the next rebind.
            final int txt_size = settings.getInt("txt_size", 18);
            final int typeface = settings.getInt("typeface_id", 0);

            vh.getTitleView().setText(category.getTitle());
            vh.getTitleView().setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + MainActivity.fonts[typeface]));
            // Titles are 10 larger than message text: the default 18 gives 28.
            vh.getTitleView().setTextSize(txt_size + 10);

            // The count comes from the resource array by position, not from the category's id.
            vh.getCatCount().setText(counts[position]);

            Glide.with(getActivity())
                    .load("file:///android_asset/faces/" + category.getIcon())
                    .fitCenter()
                    .crossFade()
                    .into(vh.getThumbs());

            // mutate gives this card its own drawable state, so the colour filter does not tint
            // other users of the same resource.
            Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.empty_drawable, null).mutate();
            // COLOR must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else
            // throws IllegalArgumentException.
            mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(category.getColor()), PorterDuff.Mode.ADD));
            // setBackground needs API 16; older versions get a plain colour background instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                vh.getCardView().setBackground(mDrawable);
            } else {
                vh.getCardView().setBackgroundColor(Color.parseColor(category.getColor()));
            }

            vh.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // We pass the selected category Id to the messages Activity
                    Intent messages = new Intent(getActivity(), MessagesActivity.class);

                    // The extras carry the category's id, title, icon and colour to
                    // MessagesActivity.
                    messages.putExtra("cat_id", category.getId());
                    messages.putExtra("cat_title", category.getTitle());
                    messages.putExtra("cat_logo", category.getIcon());
                    messages.putExtra("cat_color", category.getColor());

                    startActivity(messages);
                }
            });
        }


        public class TutorialViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitleView;
            private ImageView thumbs;
            private TextView CatCount;
            private RelativeLayout cardView;
            public final View mView;

            /**
             * Each child view is looked up once here, so binding does not repeat findViewById.
             */
            public TutorialViewHolder(View itemView) {
                super(itemView);
                mTitleView = (TextView) itemView.findViewById(R.id.cat_title);
                thumbs = (ImageView) itemView.findViewById(R.id.cat_logo);
                CatCount = (TextView) itemView.findViewById(R.id.cat_count);
                cardView = (RelativeLayout) itemView.findViewById(R.id.card_bg);
                mView = itemView;
            }

            public TextView getTitleView() {
                return mTitleView;
            }

            public ImageView getThumbs() {
                return thumbs;
            }

            public TextView getCatCount() {
                return CatCount;
            }

            public RelativeLayout getCardView() {
                return cardView;
            }
        }
    }

//-----------------------------------End of fragment class---------------------------------------------
}
