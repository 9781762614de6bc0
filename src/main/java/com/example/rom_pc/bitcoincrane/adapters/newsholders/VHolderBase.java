/*
 * Base for the list's row holders. Each subclass binds a ModelAdAndNews and exposes its like,
 * share and container views plus its context, and the ad holders share the two helpers below.
 */
package com.example.rom_pc.bitcoincrane.adapters.newsholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.CycleInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VHolderBase extends RecyclerView.ViewHolder {

    public VHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void bind(ModelAdAndNews item, int position);
    public abstract View getViewLike();
    public abstract View getViewShare();
    public abstract View getViewConteiner();
    public abstract Context getContext();

    /**
     * With CycleInterpolator(200) over 200000 ms, the button swings toward 0.99 scale and 0.8
     * alpha and back about once per second, 200 times.
     */
    void animateActionBtn(View btn) {
        btn.animate()
                .scaleX(0.99f)
                .scaleY(0.99f)
                .alpha(0.8f)
                .setDuration(200000)
                .setInterpolator(new CycleInterpolator(200));
    }

    /**
     * Needs a non-null cached ad. It detaches the ad from its current parent, since Android
     * rejects adding a view that already has one.
     */
    void removeParentView(ModelAdAndNews model) {
        View view = model.getAd();
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(view);
        }
    }
}
