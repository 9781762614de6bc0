/*
 * Fills a news row from the entry's ItemNews: relative publish time, title, description passed
 * through Utils.stripHtml, an optional picture loaded with Glide, a favorites marker and a like
 * icon. Like state is read from a private SharedPreferences file keyed by Utils.MD5 of the title.
 * The row's like, share and container views are handed to callers through the VHolderBase getters.
 */
package com.example.rom_pc.bitcoincrane.adapters.newsholders;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class VHolderNews extends VHolderBase {
    private TextView tvTimeNews;
    private TextView tvTitleNews;
    private TextView tvTitleDescription;
    private ImageView ivPicture;
    private View viewConteiner;
    private View viewShare;
    private ImageView ivFavIndicator;
    private ImageView like;

    public VHolderNews(View itemView) {
        super(itemView);
        tvTimeNews = itemView.findViewById(R.id.text_view_time_news);
        tvTitleNews = itemView.findViewById(R.id.text_view_title_news);
        tvTitleDescription = itemView.findViewById(R.id.text_view_subtitle_news);
        ivPicture = itemView.findViewById(R.id.image_view_logo_news);
        viewConteiner = itemView.findViewById(R.id.view_conteiner);
        viewShare = itemView.findViewById(R.id.image_view_button_popup);
        ivFavIndicator = itemView.findViewById(R.id.iv_fav_indicator);
        like = itemView.findViewById(R.id.like);
    }

    @Override
    public void bind(ModelAdAndNews item, int position) {
        // The time is shown relative to now in abbreviated form; for example, a pubDate five
        // minutes before System.currentTimeMillis() gives a short five-minutes-ago text.
        tvTimeNews.setText(DateUtils.getRelativeTimeSpanString(item.getItemNews().getPubDate(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_RELATIVE));
        tvTitleNews.setText(item.getItemNews().getTitle());
        tvTitleDescription.setText(Utils.stripHtml(item.getItemNews().getDescription()).toString());
        // Each branch sets visibility both ways because recycled holders would otherwise keep the
        // previous item's state; a null or empty image URL hides the picture.
        if (TextUtils.isEmpty(item.getItemNews().getImg())) {
            ivPicture.setVisibility(View.GONE);
        } else {
            ivPicture.setVisibility(View.VISIBLE);
            // The placeholder colour fills the view until Glide finishes loading the image.
            GlideApp.with(itemView.getContext())
                    .load(item.getItemNews().getImg())
                    .placeholder(R.color.black_alpha)
                    .into(ivPicture);
        }
        if (item.getItemNews().isFavorites()) {
            ivFavIndicator.setVisibility(View.VISIBLE);
        } else {
            ivFavIndicator.setVisibility(View.GONE);
        }
        if (checkLike(item.getItemNews().getTitle()))
            like.setImageResource(R.drawable.ic_favorite_red_24dp);
        else
            like.setImageResource(R.drawable.ic_favorite_border_black_24dp);
    }

    /**
     * Titles never stored read as false. Because the key depends only on the title, two items with
     * the same title share one like state.
     */
    private boolean checkLike(String title) {
        return getPreferences().getBoolean(Utils.MD5(title), false);
    }

    private Context getCtx() {
        return itemView.getContext();
    }

    private SharedPreferences getPreferences() {
        return getCtx().getSharedPreferences("shpr_bitcoin_crane_like", Context.MODE_PRIVATE);
    }

    @Override
    public View getViewLike() {
        return like;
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
    public Context getContext() {
        return itemView.getContext();
    }
}
