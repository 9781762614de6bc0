/*
 * Fills one news row: relative publish time, title, description with HTML stripped, an optional
 * picture loaded through Glide, a favorite indicator and a like icon. Like state is not read from
 * the item but from a private preferences file keyed by the MD5 of the title, so items with the
 * same title share one like state. The constructor looks up every view once, and the adapter reads
 * the share, container and like views through the getters to attach listeners.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapternews;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class NewsViewHolder extends BViewHolder {
    private TextView tvTimeNews;
    private TextView tvTitleNews;
    private TextView tvTitleDescription;
    private ImageView ivPicture;
    private ImageView ivFavIndicator;
    private View viewShare;
    private View viewConteiner;
    private ImageView like;

    NewsViewHolder(View view) {
        super(view);
        tvTimeNews = view.findViewById(R.id.text_view_time_news);
        tvTitleNews = view.findViewById(R.id.text_view_title_news);
        tvTitleDescription = view.findViewById(R.id.text_view_subtitle_news);
        ivPicture = view.findViewById(R.id.image_view_logo_news);
        viewConteiner = view.findViewById(R.id.view_conteiner);
        viewShare = view.findViewById(R.id.image_view_button_popup);
        ivFavIndicator = view.findViewById(R.id.iv_fav_indicator);
        like = view.findViewById(R.id.like);
    }

    @Override
    public View getViewShare() {
        return viewShare;
    }

    @Override
    public View getViewConteiner() {
        return viewConteiner;
    }

    @Override
    public void bind(ItemNews item, int position ) {
        // The span runs from getPubDate to the moment of binding, so the text does not change
        // until the row is bound again.
        tvTimeNews.setText(DateUtils.getRelativeTimeSpanString(item.getPubDate(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_RELATIVE));
        tvTitleNews.setText(item.getTitle());
        tvTitleDescription.setText(Utils.stripHtml(item.getDescription()).toString());
        // An empty or null image URL hides the picture with GONE; VISIBLE is set again in the
        // other branch because a recycled holder may still carry GONE from an earlier item.
        if (TextUtils.isEmpty(item.getImg())) {
            ivPicture.setVisibility(View.GONE);
        } else {
            ivPicture.setVisibility(View.VISIBLE);
            GlideApp.with(itemView.getContext())
                    .load(item.getImg())
                    .placeholder(R.color.black_alpha)
                    .into(ivPicture);
        }
        if (item.isFavorites()) {
            ivFavIndicator.setVisibility(View.VISIBLE);
        } else {
            ivFavIndicator.setVisibility(View.GONE);
        }

        // Both branches set an icon, so a recycled row never keeps the previous item's like state.
        if(checkLike(item.getTitle())){
            like.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            like.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
    }

    @Override
    public View getViewLike() {
        return like;
    }

    private Context getCtx() {
        return itemView.getContext();
    }

    private SharedPreferences getPreferences() {
        return getCtx().getSharedPreferences("shpr_bitcoin_crane_like", Context.MODE_PRIVATE);
    }

    /**
     * A title with no stored key reads as false and shows the border icon.
     */
    private boolean checkLike(String title) {
        return getPreferences().getBoolean(Utils.MD5(title), false);
    }
}
