/*
 * Shows category entries in a RecyclerView, one item view each, with a thumbnail loaded by Glide
 * from the app's assets under CategoryThumb and the category name drawn in the Montserrat.ttf
 * asset font. Taps on each item's LinClicke layout go to the RecyclerViewItemClickListener set
 * through setonRecycleViewItemClickListnerFiles. The call passes the bound position, an empty item
 * string and true. The constructor keeps the caller's list object itself rather than a copy, so
 * getItemCount and binding read whatever that list holds.
 */
package com.prinovex.remediesforheadache.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.model.StickerCategoryModule;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter
        extends RecyclerView.Adapter<CategoryListAdapter.ViewHolderList1> {
    /**
     * Stays null until setonRecycleViewItemClickListnerFiles is called; the click handler checks
     * for null, so taps before that are ignored.
     */
    RecyclerViewItemClickListener listener = null;
    public List<StickerCategoryModule> CategoryList = new ArrayList<>();
    Context context;
    private RequestOptions requestOptions;


    public CategoryListAdapter(Context context, List<StickerCategoryModule> CategoryList1) {
        this.context = context;
        this.CategoryList = CategoryList1;

        // Glide shows the image_thumb drawable in each thumbnail while the asset loads; the same
        // options object is reused for every bind.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.image_thumb);

    }

    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, parent, false);

        return new ViewHolderList1(view);
    }

    public void onBindViewHolder(CategoryListAdapter.ViewHolderList1 holder, int position) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes imgCheck, not the thumbnail view, from the screen width: on a 1080-pixel-wide
        // screen the width is 540 and the height 590, always 50 pixels taller than wide.
        lp.width = displaymetrics.widthPixels / 2;
        lp.height = lp.width + 50;
        holder.imgCheck.setLayoutParams(lp);
        // The position is captured when the item is bound and passed as is to onItemClick.
        holder.LinClicke.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view, "", true);
                }
            }
        });



        Log.e("Path from  assest =>", "file:///android_asset/" + "CategoryThumb/" + CategoryList.get(position).getCat_file_thumb_path());
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + "CategoryThumb/" + CategoryList.get(position).getCat_file_thumb_path()))
                .apply(requestOptions)
                .into(holder.img_view);

        String currentString = CategoryList.get(position).getCat_category();
        Log.e("currentString=>", "" + currentString);
        holder.txtCategoryname.setText(currentString);
        // The font is created from assets again on each bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "Montserrat.ttf");
        holder.txtCategoryname.setTypeface(type);
    }

    /**
     * Tests the lowest bit, so 5 gives true and 4 false, and negative odd values such as -3 also
     * give true.
     */
    boolean isOdd(int value) {
        return (value & 1) != 0;
    }

    public int getItemCount() {
        return this.CategoryList.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener1) {
        this.listener = listener1;
    }

    /**
     * Looks up the four child views once per holder. It registers itself as the click listener of
     * the whole item view, but its onClick has no body, so item taps act only through the
     * LinClicke listener set in onBindViewHolder.
     */
    public class ViewHolderList1
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        LinearLayout LinClicke;
        ImageView img_view;

        ImageView imgCheck;
        TextView txtCategoryname;

        public ViewHolderList1(View itemView) {
            super(itemView);
            LinClicke = (LinearLayout) itemView.findViewById(R.id.LinClicke);
            this.img_view = itemView.findViewById(R.id.color_Iv);
            this.imgCheck = itemView.findViewById(R.id.imgCheck);
            this.txtCategoryname = itemView.findViewById(R.id.txtCategoryname);

            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
        }
    }
}
