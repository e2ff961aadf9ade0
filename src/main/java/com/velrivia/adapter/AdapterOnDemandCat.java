/*
 * Shows on-demand categories as cards in a RecyclerView with a name, an item count and a
 * thumbnail, and filters them by name. The constructor computes a card width from the screen width
 * into the static Constants.columnWidth. Each bind sizes its card from that width at a
 * width-to-height ratio of 1.5. allCategories keeps the list given at construction, while
 * categories is the displayed list that the filter replaces. Rows install no click handling; the
 * public getID exposes the id of the category at a displayed position.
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

import com.velrivia.TogoRadios.R;
import com.velrivia.item.ItemOnDemandCat;
import com.velrivia.utils.Constants;
import com.velrivia.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterOnDemandCat extends RecyclerView.Adapter<AdapterOnDemandCat.OnDemandCatViewHolder> {

    private Context context;
    /**
     * Both start as the same list object; only categories is reassigned by the filter, so searches
     * always run against the full list.
     */
    private ArrayList<ItemOnDemandCat> allCategories, categories;
    private Methods methods;
    private OnDemandCatFilter filter;

    public AdapterOnDemandCat(Context context, ArrayList<ItemOnDemandCat> categories) {
        this.context = context;
        this.categories = categories;
        this.allCategories = categories;

        // This Methods instance gets no click listener, unlike the other card adapters.
        methods = new Methods(context);

        // Two columns with three 7dp gaps. At density 3.0, 7dp is 21px, so a 1080 screen width
        // gives (1080 - 63) / 2 = 508.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0F, context.getResources().getDisplayMetrics());
        // Static, so this overwrites the width for every adapter reading Constants.columnWidth.
        Constants.columnWidth = (int) ((methods.getScreenWidth() - pixels * 3.0F) / 2.0F);
    }

    @NonNull
    @Override
    public OnDemandCatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ondemandcat, parent, false);
        return new OnDemandCatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OnDemandCatViewHolder holder, final int position) {

        // Height is width / 1.5 truncated, so 508 gives 338.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.columnWidth, (int) (Constants.columnWidth / 1.5));
        params.setMargins(0, 0, 0, 20);
        holder.cardView.setLayoutParams(params);

        // The count is appended in parentheses to the items string, so 12 items shows as that text
        // followed by "(12)".
        holder.totalItemsText.setText(context.getString(R.string.items) + "(" + categories.get(position).getTotalItems() + ")");
        holder.nameText.setText(categories.get(position).getName());

        // The thumbnail URL goes through getImageThumbSize with the on_demand string before
        // Picasso loads it.
        Picasso.get().load(methods.getImageThumbSize(categories.get(holder.getAdapterPosition()).getThumb(), context.getString(R.string.on_demand)))
                .into(holder.thumbImage);
    }

    /**
     * Indexes the displayed list, so after a search the position refers to the filtered
     * categories.
     */
    public String getID(int position) {
        return categories.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Caches the card, count, name and thumbnail views of one row.
     */
    class OnDemandCatViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView totalItemsText, nameText;
        private ImageView thumbImage;

        private OnDemandCatViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.row_layout);
            totalItemsText = itemView.findViewById(R.id.textView_total_items);
            nameText = itemView.findViewById(R.id.textView_radio_name);
            thumbImage = itemView.findViewById(R.id.row_logo);
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new OnDemandCatFilter();
        }
        return filter;
    }

    private class OnDemandCatFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (constraint.toString().length() > 0) {
                ArrayList<ItemOnDemandCat> filteredList = new ArrayList<>();
                for (int j = 0; j < allCategories.size(); j++) {
                    if (allCategories.get(j).getName().toLowerCase().contains(constraint)) {
                        filteredList.add(allCategories.get(j));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // An empty query returns the full list object itself, restoring the unfiltered
                // view.
                synchronized (this) {
                    results.count = allCategories.size();
                    results.values = allCategories;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replacing the reference and calling notifyDataSetChanged
            // rebinds every row.
            categories = (ArrayList<ItemOnDemandCat>) results.values;
            notifyDataSetChanged();
        }
    }
}
