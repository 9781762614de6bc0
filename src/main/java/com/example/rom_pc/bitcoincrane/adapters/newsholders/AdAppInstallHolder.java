/*
 * Shows a native app-install ad in a list row. bind either reattaches the ad view cached on the
 * model or, when none is cached, shows the loading views and starts a load. The success callback
 * builds the ad view with populateAppInstallAdView, caches it on the model and attaches it only if
 * this holder still shows that model, which boundModel tracks. The failure listener only updates
 * the loading views. The model's prcLoad flag is set before loading and cleared by either
 * callback, so a second bind of the same model does not start another request.
 */
package com.example.rom_pc.bitcoincrane.adapters.newsholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

public class AdAppInstallHolder extends VHolderBase {
    private FrameLayout flAdPlaceholder;
    /**
     * pbAdLoader and preLoad are both visible while no ad is shown; after a failed load only the
     * progress bar hides, leaving preLoad as the row's content.
     */
    private ProgressBar pbAdLoader;
    private View preLoad;
    // The model this row shows now: a load that ends after the row was rebound leaves the row.
    private ModelAdAndNews boundModel;

    public AdAppInstallHolder(View itemView) {
        super(itemView);
        flAdPlaceholder = itemView.findViewById(R.id.flAdPlaceholder);
        pbAdLoader = itemView.findViewById(R.id.pbAdLoad);
        preLoad = itemView.findViewById(R.id.preLoad);
    }

    @Override
    public Context getContext() {
        return itemView.getContext();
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
            // The flag lives on the model, not the holder, so a rebind of a model whose load is
            // pending only shows the loading views. Example: model A starts loading in holder H, H
            // is rebound to B and then back to A before the result arrives; the second bind of A
            // skips this block, and the callback still attaches the ad because H's boundModel is A
            // again.
            if (!item.isPrcLoad()) {
                model.setPrcLoad(true);
                AdLoader.Builder builder = new AdLoader.Builder(itemView.getContext(), "ca-app-pub-0000000000000000/0000000000");

                final AdAppInstallHolder holder = this;
                // The callback caches the result on the model captured at bind time, and shows it
                // only while the holder still shows that model.
                builder.forAppInstallAd(appInstallAd -> {
                    // Inflated with no parent so the view can be cached on the model and later
                    // attached to whichever holder binds that model.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) View.inflate(holder.itemView.getContext(), R.layout.item_ad_app_install, null);
                    populateAppInstallAdView(appInstallAd, adView);
                    model.setAd(adView);
                    if (holder.boundModel == model) {
                        holder.flAdPlaceholder.removeAllViews();
                        holder.flAdPlaceholder.addView(adView);
                        holder.pbAdLoader.setVisibility(View.GONE);
                        holder.preLoad.setVisibility(View.GONE);
                    }
                    model.setPrcLoad(false);
                });

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Only the row still showing this model is touched, so a failure after the
                        // row was rebound leaves the new content alone.
                        if (boundModel == model) {
                            pbAdLoader.setVisibility(View.GONE);
                            preLoad.setVisibility(View.VISIBLE);
                        }
                        // Clearing the flag lets the next bind of this model, which still has no
                        // ad, send a fresh request.
                        model.setPrcLoad(false);
                    }
                };

                // The request is sent only after both the success callback and the failure
                // listener are registered on the builder.
                builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
            }
        } else {
            // The cached ad view may still sit in another row's placeholder. removeParentView
            // detaches it first, since Android throws IllegalStateException when a view that
            // already has a parent is added.
            flAdPlaceholder.removeAllViews();
            removeParentView(model);
            flAdPlaceholder.addView(model.getAd());
            pbAdLoader.setVisibility(View.GONE);
            preLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Registers each asset view with the ad view so the SDK knows which view shows which asset,
     * fills them from the ad and hides assets the ad lacks. setNativeAd comes after every view is
     * registered. The casts rely on the layout holding a TextView, Button, ImageView and RatingBar
     * at these ids.
     */
    void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                  NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        View headlineView = adView.findViewById(R.id.appinstall_headline);
        View bodyView = adView.findViewById(R.id.appinstall_body);
        View callToActionView = adView.findViewById(R.id.appinstall_call_to_action);
        View iconView = adView.findViewById(R.id.appinstall_app_icon);
        View starRatingView = adView.findViewById(R.id.appinstall_stars);
        View storeView = adView.findViewById(R.id.appinstall_store);
        MediaView mediaViewProgram = adView.findViewById(R.id.appinstall_media);
        ImageView imageView = adView.findViewById(R.id.appinstall_image);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
        adView.setStarRatingView(starRatingView);
        adView.setStoreView(storeView);
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // A null or empty body is hidden with GONE, so it takes no space.
        if (TextUtils.isEmpty(nativeAppInstallAd.getBody())) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
        }

        // With video, the MediaView is registered and the static image hidden. Otherwise the image
        // view is registered, the media view hidden, and only the first of the ad's images is
        // shown, if there is one.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaViewProgram);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaViewProgram.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0)
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // A missing store name uses INVISIBLE, which keeps its space in the layout, unlike the
        // body and rating, which use GONE.
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        // A rating of exactly 0.0 is treated like no rating and hides the bar; for example, 4.5 is
        // passed on as 4.5f.
        if (nativeAppInstallAd.getStarRating() == null || nativeAppInstallAd.getStarRating().doubleValue() == 0.0) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
        // Starts the pulsing call-to-action animation from VHolderBase.
        animateActionBtn(callToActionView);
    }

    /**
     * Ad rows expose no like, share or container view, so callers of these three getters get null
     * and must check for it.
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
