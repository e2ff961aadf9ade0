/*
 * Shows radio stations as square cards in a RecyclerView, each with view count, name, language,
 * logo and a favourite toggle, and filters them by station name. The constructor derives a card
 * width from the screen width and stores it in the static Constants.columnWidth, which each bind
 * uses for both sides of the card. A card tap calls BaseActivity.showInterstitial, copies the
 * displayed list into Constants.arrayList_radio and asks the hosting BaseActivity to play the
 * tapped index. Favourite state is read from and written to DBHelper per row. allRadios holds the
 * full list and radios the displayed one, which RadioFilter swaps.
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
import com.velrivia.utils.DBHelper;
import com.velrivia.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCityDetails extends RecyclerView.Adapter<AdapterCityDetails.RadioViewHolder> {

    /**
     * Cast to BaseActivity when a card is tapped, so the adapter has to be built with a
     * BaseActivity context.
     */
    private Context context;
    private ArrayList<ItemRadio> allRadios, radios;
    private DBHelper dbHelper;
    private Methods methods;
    private RadioFilter filter;

    public AdapterCityDetails(Context context, ArrayList<ItemRadio> allRadios) {
        this.context = context;
        // Both fields start as the same list; only radios is reassigned by the filter.
        this.radios = allRadios;
        this.allRadios = allRadios;

        dbHelper = new DBHelper(context);
        methods = new Methods(context, interAdListener);

        // Sizes two columns with three 7dp gaps: left, middle and right. At density 3.0, 7dp is
        // 21px, so a screen width of 1080 gives (1080 - 63) / 2 = 508 after truncation.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0F, context.getResources().getDisplayMetrics());
        // Static, so each construction overwrites the width for every adapter that reads it.
        Constants.columnWidth = (int) ((methods.getScreenWidth() - pixels * 3.0F) / 2.0F);
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cityradio_list, parent, false);
        return new RadioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RadioViewHolder holder, final int position) {

        // Queried from the database on every bind so a recycled view reflects the favourite state
        // of the station now bound to it.
        Boolean isFav = isFavorite(position);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.columnWidth, Constants.columnWidth);
        // The 20px bottom margin spaces the cards vertically; the width and height both use the
        // shared column width.
        params.setMargins(0, 0, 0, 20);
        holder.cardView.setLayoutParams(params);

        if (isFav) {
            holder.favImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_hover));
        } else {
            holder.favImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav));
        }

        // The views value is parsed as a double before formatting; a non-numeric string throws
        // NumberFormatException.
        holder.viewsText.setText(Methods.format(Double.parseDouble(radios.get(position).getViews())));
        holder.nameText.setText(radios.get(position).getRadioName());
        holder.languageText.setText(radios.get(position).getLanguage());

        // The logo URL is passed through methods.getImageThumbSize with an empty second argument
        // before Picasso loads it into the logo view.
        Picasso.get().load(methods.getImageThumbSize(radios.get(holder.getAdapterPosition()).getRadioImageurl(), ""))
                .into(holder.logoImage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.showInterstitial();
                interAdListener.onClick(position, "");
            }
        });

        holder.favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the toggle acts on the station now in
                // this row. A true result is shown as added and false as removed, with the icon
                // and toast updated to match.
                Boolean isInserted = dbHelper.addORremoveFav(radios.get(holder.getAdapterPosition()));

                if (isInserted) {
                    holder.favImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_hover));
                    methods.showToast(context.getString(R.string.add_to_fav));
                } else {
                    holder.favImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav));
                    methods.showToast(context.getString(R.string.remove_from_fav));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView viewsText, languageText, nameText;
        private ImageView logoImage, favImage;

        private RadioViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.row_layout);
            viewsText = itemView.findViewById(R.id.textView_view);
            languageText = itemView.findViewById(R.id.textView_list_lang);
            nameText = itemView.findViewById(R.id.textView_radio_name);
            logoImage = itemView.findViewById(R.id.row_logo);
            favImage = itemView.findViewById(R.id.imageView_fav);
        }
    }

    private InterAdListener interAdListener = new InterAdListener() {
        @Override
        public void onClick(int pos, String name) {
            // Refilling the shared list from radios makes pos index the list the user actually
            // saw, filtered or not; clickPlay then receives that index and true.
            Constants.arrayList_radio.clear();
            Constants.arrayList_radio.addAll(radios);
            ((BaseActivity) context).clickPlay(pos, true);
        }
    };

    /**
     * Favourite state of the station at this index of the displayed list.
     */
    private Boolean isFavorite(int position) {
        return dbHelper.checkFav(radios.get(position));
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new RadioFilter();
        }
        return filter;
    }

    private class RadioFilter extends Filter {
        /**
         * Runs on the Filter worker thread. Matching is a case-insensitive substring test on the
         * radio name, so "FM" becomes "fm" and keeps a station named "Jazz FM".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (constraint.toString().length() > 0) {
                ArrayList<ItemRadio> filteredList = new ArrayList<>();
                for (int j = 0; j < allRadios.size(); j++) {
                    if (allRadios.get(j).getRadioName().toLowerCase().contains(constraint)) {
                        filteredList.add(allRadios.get(j));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // An empty query hands back the full list object, which restores every station.
                synchronized (this) {
                    results.count = allRadios.size();
                    results.values = allRadios;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; notifyDataSetChanged rebinds all rows, which also rereads
            // each favourite state.
            radios = (ArrayList<ItemRadio>) results.values;
            notifyDataSetChanged();
        }
    }
}
