/*
 * Binds AdItem entries to rows of R.layout.item_ads for a list view. Each row shows the ad's name,
 * its icon loaded through Glide and a star rating, and a tap on the row opens the market page for
 * the ad's package. Rows are recycled through a ViewHolder stored in the view's tag, so id lookups
 * happen only when a row is first inflated.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lib.common.core.AppUtils;
import lib.common.core.ads.AdItem;

import java.util.ArrayList;

public class AdsAdapter extends ArrayAdapter<AdItem> {

    private Context context;
    private ArrayList<AdItem> ads;

    public AdsAdapter(Context context, ArrayList<AdItem> ads) {
        super(context, R.layout.item_ads, ads);
        this.context = context;
        this.ads = ads;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View result;
        final AdItem ad = ads.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_ads, parent, false);
            viewHolder.title = convertView.findViewById(R.id.tvName);
            viewHolder.icon = convertView.findViewById(R.id.imgIcon);
            viewHolder.installButton = convertView.findViewById(R.id.btnInstall);
            viewHolder.ratingBar = convertView.findViewById(R.id.ratingBar);
            result = convertView;
            // The holder is kept as the tag so the else branch can recover it when the row is
            // reused.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // The rating comes from AppUtils.randomFloat with bounds 3.5 and 5.0, not from the AdItem,
        // and is drawn again on every bind, so a rebound row can show a different value.
        float rating = AppUtils.randomFloat(3.5f, 5.0f);
        viewHolder.ratingBar.setRating(rating);

        viewHolder.title.setText(ad.getName());
        Glide.with(context)
                .load(ad.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.icon);
        // The listener is replaced on each bind so a reused row opens the package of its current
        // ad; the cast requires the adapter's context to be a BaseActivity.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).openMarketPage(ad.getPackageName());
            }
        });

        return result;
    }

    private class ViewHolder {
        TextView title;
        ImageView icon;
        Button installButton;
        RatingBar ratingBar;
    }
}
