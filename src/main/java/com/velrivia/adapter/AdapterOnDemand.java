/*
 * Shows on-demand items as cards in a two-column-sized RecyclerView with view count, name,
 * duration and thumbnail, and filters them by name. The constructor computes a card width from the
 * screen width into the static Constants.columnWidth. Each bind uses that width with a height of
 * width divided by 1.5. A card tap calls BaseActivity.showInterstitial, copies the displayed items
 * into Constants.arrayList_radio and asks the hosting BaseActivity to play the tapped index.
 * allItems holds the full list and items the displayed one, which OnDemandFilter swaps.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.TogoRadios.BaseActivity;
import com.velrivia.TogoRadios.R;
import com.velrivia.interfaces.InterAdListener;
import com.velrivia.item.ItemRadio;
import com.velrivia.utils.Constants;
import com.velrivia.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterOnDemand extends RecyclerView.Adapter<AdapterOnDemand.OnDemandViewHolder> {

    /**
     * Cast to BaseActivity on a card tap, so the adapter needs a BaseActivity context.
     */
    private Context context;
    private ArrayList<ItemRadio> allItems, items;
    private Methods methods;
    private OnDemandFilter filter;

    public AdapterOnDemand(Context context, ArrayList<ItemRadio> items) {
        this.context = context;
        // Both fields start as the same list; only items is reassigned by the filter.
        this.items = items;
        this.allItems = items;

        methods = new Methods(context, interAdListener);

        // Two columns with three 7dp gaps. At density 3.0, 7dp is 21px, so a screen width of 1080
        // gives (1080 - 63) / 2 = 508.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0F, context.getResources().getDisplayMetrics());
        // Static, so this overwrites the width used by every adapter that reads
        // Constants.columnWidth.
        Constants.columnWidth = (int) ((methods.getScreenWidth() - pixels * 3.0F) / 2.0F);
    }

    @NonNull
    @Override
    public OnDemandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cityradio_list, parent, false);
        return new OnDemandViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final OnDemandViewHolder holder, final int position) {

        // The shared card layout includes a favourite icon, which these rows hide.
        holder.favImage.setVisibility(View.GONE);
        // Height is the width divided by 1.5 and truncated, e.g. 508 / 1.5 = 338.67 becomes 338.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.columnWidth, (int) (Constants.columnWidth / 1.5));
        params.setMargins(0, 0, 0, 20);
        holder.cardView.setLayoutParams(params);

        // The views value is parsed as a double before formatting; a non-numeric string throws
        // NumberFormatException.
        holder.viewsText.setText(Methods.format(Double.parseDouble(items.get(position).getViews())));
        holder.nameText.setText(items.get(position).getRadioName());
        // The duration goes into the view the layout names for language.
        holder.durationText.setText(items.get(position).getDuration());

        // The thumbnail URL is passed through getImageThumbSize with the on_demand string before
        // Picasso loads it.
        Picasso.get().load(methods.getImageThumbSize(items.get(holder.getAdapterPosition()).getImageThumb(), context.getString(R.string.on_demand)))
                .into(holder.thumbImage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.showInterstitial();
                // Uses the position captured at bind time, which indexes the list shown when the
                // row was bound.
                interAdListener.onClick(position, "");
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the views of one card row, looked up once per inflation.
     */
    class OnDemandViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView viewsText, durationText, nameText;
        private ImageView thumbImage, favImage;

        private OnDemandViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.row_layout);
            viewsText = itemView.findViewById(R.id.textView_view);
            durationText = itemView.findViewById(R.id.textView_list_lang);
            nameText = itemView.findViewById(R.id.textView_radio_name);
            thumbImage = itemView.findViewById(R.id.row_logo);
            favImage = itemView.findViewById(R.id.imageView_fav);
        }
    }

    private InterAdListener interAdListener = new InterAdListener() {
        @Override
        public void onClick(int pos, String name) {
            // Refilling the shared list from items keeps pos pointing into the list the user saw,
            // including a filtered one; clickPlay then gets that index and false.
            Constants.arrayList_radio.clear();
            Constants.arrayList_radio.addAll(items);
            ((BaseActivity) context).clickPlay(pos, false);
        }
    };

    public Filter getFilter() {
        if (filter == null) {
            filter = new OnDemandFilter();
        }
        return filter;
    }

    private class OnDemandFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (constraint.toString().length() > 0) {
                ArrayList<ItemRadio> filteredList = new ArrayList<>();
                for (int j = 0; j < allItems.size(); j++) {
                    if (allItems.get(j).getRadioName().toLowerCase().contains(constraint)) {
                        filteredList.add(allItems.get(j));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // An empty query returns the full list object, restoring every item.
                synchronized (this) {
                    results.count = allItems.size();
                    results.values = allItems;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; notifyDataSetChanged rebinds every row against the new list.
            items = (ArrayList<ItemRadio>) results.values;
            notifyDataSetChanged();
        }
    }
}
