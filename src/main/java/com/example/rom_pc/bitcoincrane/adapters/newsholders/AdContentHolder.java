/*
 * Shows a native content ad in a list row. It uses the same bind cycle as the app-install holder:
 * a cached ad view is reattached, and otherwise the loading views are shown and at most one
 * request per model is started, guarded by the model's prcLoad flag. The success callback fills
 * the view through populateContentAdView and caches it on the model. boundModel decides whether a
 * late result or failure still touches this row.
 */
package com.example.rom_pc.bitcoincrane.adapters.newsholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class AdContentHolder extends VHolderBase {
    private FrameLayout flAdPlaceholder;
    private ProgressBar pbAdLoader;
    private View preLoad;
    // The model this row shows now: a load that ends after the row was rebound leaves the row.
    private ModelAdAndNews boundModel;

    public AdContentHolder(View itemView) {
        super(itemView);
        flAdPlaceholder = itemView.findViewById(R.id.flAdPlaceholder);
        pbAdLoader = itemView.findViewById(R.id.pbAdLoad);
        preLoad = itemView.findViewById(R.id.preLoad);
    }

    @Override
    public void bind(ModelAdAndNews item, int position) {
        final ModelAdAndNews model = item;
        boundModel = item;
        if (item.getAd() == null) {
            // Clears whatever ad this recycled holder last showed, also while another row's load
            // for this model is pending.
            flAdPlaceholder.removeAllViews();
            pbAdLoader.setVisibility(View.VISIBLE);
            preLoad.setVisibility(View.VISIBLE);
            // A model already loading, for example one bound in a second row before the first
            // row's request ended, only gets the loading views here; that second row keeps them
            // until it is bound again.
            if (!item.isPrcLoad()) {
                model.setPrcLoad(true);
                AdLoader.Builder builder = new AdLoader.Builder(itemView.getContext(), "ca-app-pub-0000000000000000/0000000000");
                final AdContentHolder holder = this;

                // The result is cached on the model captured at bind time, before the flag is
                // cleared, and shown only while the holder still shows that model.
                builder.forContentAd(contentAd -> {
                    // Inflated without a parent so the cached view can later be attached to any
                    // holder that binds this model.
                    NativeContentAdView nativeContentAdView = (NativeContentAdView) View
                            .inflate(holder.itemView.getContext(), R.layout.item_ad_content, null);
                    populateContentAdView(contentAd, nativeContentAdView);
                    model.setAd(nativeContentAdView);
                    if (holder.boundModel == model) {
                        holder.flAdPlaceholder.removeAllViews();
                        holder.flAdPlaceholder.addView(nativeContentAdView);
                        holder.pbAdLoader.setVisibility(View.GONE);
                        holder.preLoad.setVisibility(View.GONE);
                    }
                    model.setPrcLoad(false);
                });

                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The row's views change only while this holder still shows the failed
                        // model; preLoad stays visible as the row's placeholder content.
                        if (boundModel == model) {
                            pbAdLoader.setVisibility(View.GONE);
                            preLoad.setVisibility(View.VISIBLE);
                        }
                        // Without this reset the model would never request an ad again, since
                        // every later bind would see a load in progress.
                        model.setPrcLoad(false);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }
        } else {
            // Detaches the cached ad from any earlier row before adding it, because a view with a
            // parent cannot be added to another ViewGroup.
            flAdPlaceholder.removeAllViews();
            removeParentView(model);
            flAdPlaceholder.addView(model.getAd());
            pbAdLoader.setVisibility(View.GONE);
            preLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Registers the headline, body, call-to-action, logo and advertiser views with the ad view,
     * fills them, and picks media or image for the main asset. setNativeAd runs last, once every
     * asset view is registered.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        VideoController vc = nativeContentAd.getVideoController();
        View logoImg = adView.findViewById(R.id.contentad_logo);
        View advertiserView = adView.findViewById(R.id.contentad_advertiser);
        View callToActionView = adView.findViewById(R.id.contentad_call_to_action);
        View imageView = adView.findViewById(R.id.contentad_image);
        View bodyView = adView.findViewById(R.id.contentad_body);
        View headlineView = adView.findViewById(R.id.contentad_headline);
        TextView logoView = adView.findViewById(R.id.textLogo);

        MediaView mediaView = adView.findViewById(R.id.content_media);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setLogoView(logoImg);
        adView.setAdvertiserView(advertiserView);

        // Visibility is set both ways because the cached ad view can be reused, and an empty body
        // is removed from the layout.
        if (TextUtils.isEmpty(nativeContentAd.getBody())) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        NativeAd.Image logo = nativeContentAd.getLogo();

        // Without a logo, a fixed red background drawable stands in and the advertiser name is
        // written over it in textLogo. With a logo, that text is hidden.
        if (logo == null) {
            ((ImageView) adView.getLogoView()).setImageResource(R.drawable.img_bagraund_red);
            logoView.setText(nativeContentAd.getAdvertiser());
            logoView.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            // INVISIBLE keeps the text's space so the logo area keeps its size.
            logoView.setVisibility(View.INVISIBLE);
        }

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeContentAd has a video asset.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeContentAd.getImages();

            if (images.size() > 0)
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
        animateActionBtn(callToActionView);
    }

    /**
     * Ad rows have no like, share or container view; these getters return null and callers must
     * allow for that.
     */
    @Override
    public View getViewLike() {
        return null;
    }

    @Override
    public View getViewShare() {
        return null;
    }

    @Override
    public View getViewConteiner() {
        return null;
    }
}
