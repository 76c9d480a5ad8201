/*
 * Shows one message, passed in the "message" extra, in a RecyclerView whose adapter is wrapped by
 * a MoPub native-ad adapter that inserts ads among the rows. MessageRecyclerAdapter binds each
 * message using the font size and typeface index from MainActivity.settings and the category title
 * and icon from MainFragment.mList. It also wires buttons that copy, send or share the text or
 * toggle its favourite flag, and UpdateFav writes that flag to the content provider. The ad
 * adapter and the provider client acquired in onCreate are released in onDestroy.
 */
package com.pelroro.smstemplates;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.sync.SmsContentProvider;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class Dialog_DaySms extends Activity {
    /**
     * Acquired in onCreate and released in onDestroy; UpdateFav acquires its own client and does
     * not use this one.
     */
    ContentProviderClient provider;
    private List<Message> mList;
    private MoPubRecyclerAdapter myMoPubAdapter;
    private MessageRecyclerAdapter mAdapter;
    /**
     * Read once in onCreate with defaults 18 and 0, the index into MainActivity.fonts; every bound
     * row uses these values.
     */
    private int txt_size;
    private int typeface;
    private Utils utils;
    private Button btnReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_message);
        this.utils = new Utils(this);
        provider = getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
        txt_size = MainActivity.settings.getInt("txt_size", 18);
        typeface = MainActivity.settings.getInt("typeface_id", 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        mList = new ArrayList<>();
        // mList holds just this one message, so the adapter reports a single item.
        Message message = (Message) getIntent().getSerializableExtra("message");
        mList.add(message);
        mAdapter = new MessageRecyclerAdapter(this, mList);
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.fb_native_ad)
                .mainImageId(R.id.native_ad_image_view)
                .iconImageId(R.id.native_ad_source_logo)
                .titleId(R.id.native_ad_source_name)
                .textId(R.id.native_ad_title)
                .callToActionId(R.id.native_ad_cta_button)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build();
        // The ad adapter wraps mAdapter and is the adapter set on the RecyclerView, so ads are
        // placed among the message rows; the renderer maps ad fields to the view ids in the
        // binder.
        myMoPubAdapter = new MoPubRecyclerAdapter(this, mAdapter);
        final MoPubStaticNativeAdRenderer myRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        myMoPubAdapter.registerAdRenderer(myRenderer);
        recyclerView.setAdapter(myMoPubAdapter);
        // Loading uses the ad unit id from resources and passes no extra request parameters.
        myMoPubAdapter.loadAds(getString(R.string.mopub_native_notify), null);
        btnReturn = (Button)findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The ad adapter is destroyed before the provider client is released and the activity
        // finishes.
        myMoPubAdapter.destroy();
        provider.release();
        super.onDestroy();
    }

    /**
     * Sets IS_FAV to fav on the row whose _id equals row. A RemoteException is only logged, and
     * the finally block releases the client on both paths.
     */
    private void UpdateFav(int fav, int row) {
        ContentProviderClient provider = getContentResolver().acquireContentProviderClient(SmsContentProvider.CONTENT_URI);
        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("IS_FAV", fav);
            provider.update(SmsContentProvider.CONTENT_URI, contentValues, "_id = ?", new String[]{Integer.toString(row)});
        } catch (RemoteException e) {
            Log.e("Rollout", "Failed to update after new action");
        } finally {
            provider.release();
        }
    }

    /**
     * Looks up the row's child views once, so binding does not call findViewById again.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView cat_name;
        private TextView message;
        private TextView counter;
        private ImageView cat_icon;
        private Button btnCopy;
        private Button btnSend;
        private Button btnShare;
        private Button btnWhats;
        private Button btnFav;

        public MessageViewHolder(View itemView) {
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

    public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Message> messages;
        Context context;

        public MessageRecyclerAdapter(Context c, List<Message> mList) {
            messages = mList;
            context = c;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with the parent but without attaching lets the RecyclerView add the row
            // itself while still using the parent's layout params.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_listitem, parent, false);
            return new MessageViewHolder(v);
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
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final Message message = messages.get(position);
            // The cast holds because onCreateViewHolder creates only MessageViewHolder.
            final MessageViewHolder vh = (MessageViewHolder) holder;
            vh.getMessage().setText(message.getMessage());
            vh.getMessage().setTextSize(txt_size);
            // A typeface is created from assets on every bind, and the stored index selects the
            // font file name from MainActivity.fonts.
            vh.getMessage().setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + MainActivity.fonts[typeface]));
            // CAT_ID counts from 1 while MainFragment.mList counts from 0, so CAT_ID 3 reads entry
            // 2; the icon below uses the same index.
            vh.getCat_name().setText(MainFragment.mList.get(message.getCat() - 1).getTitle());
            vh.getCat_name().setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hayah.otf"));
            Glide.with(Dialog_DaySms.this).load("file:///android_asset/faces/" + MainFragment.mList.get(message.getCat() - 1).getIcon())
                    .fitCenter().crossFade().into(vh.getCat_icon());
            // The counter shows the 0-based position, so the single message shows 0.
            vh.getCounter().setText(String.valueOf(position));
            // This starting background reflects the stored flag, and the click handler later
            // compares against it.
            if (message.isfav()) {
                vh.getBtnFav().setBackgroundResource(R.drawable.btn_remove_fav);
            } else {
                vh.getBtnFav().setBackgroundResource(R.drawable.btn_add_fav);
            }

            // The current state is read from the button background. Each click flips the
            // background, the stored flag and message.isfav(), which the intent extra holds, so a
            // recreated screen shows the stored state.
            vh.getBtnFav().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable back = v.getBackground();
                    Drawable btn_add = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_add_fav, null);
                    // Drawables loaded from the same resource share their constant state
                    if (back != null && btn_add != null && back.getConstantState() != null
                            && back.getConstantState().equals(btn_add.getConstantState())) {
                        UpdateFav(1, message.getId());
                        message.setIsfav(true);
                        v.setBackgroundResource(R.drawable.btn_remove_fav);
                        Snackbar.make(v, getString(R.string.toast_fav_add), Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else {
                        // Any background that does not match btn_add_fav, a null one included, is
                        // treated as a favourite and cleared.
                        UpdateFav(0, message.getId());
                        message.setIsfav(false);
                        v.setBackgroundResource(R.drawable.btn_add_fav);
                        Snackbar.make(v, getString(R.string.toast_fav_rm), Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();

                    }
                }
            });
            // The remaining buttons pass the message text to Utils, which carries out the copy,
            // send and share actions.
            vh.getBtnCopy().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.CopyMessage(v, message.getMessage());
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
                    utils.ShareWhats(v, message.getMessage());
                }
            });

        }
    }
}
