/*
 * Shows radio stations as rows with name, frequency, thumbnail, a favorite toggle and a highlight
 * on the station now playing, and narrows the rows by name through its Filter. Two list references
 * are kept: originalRadios, the full list passed in, and radios, the list currently displayed,
 * which the filter swaps out. Favorite state is read and toggled through DBHelper on each bind and
 * tap. A row tap shows an interstitial and then hands the displayed list and the tapped position
 * to BaseActivity for playback through the itemClickListener field.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.TogoRadios.BaseActivity;
import com.velrivia.TogoRadios.PlayService;
import com.velrivia.TogoRadios.R;
import com.velrivia.interfaces.InterAdListener;
import com.velrivia.item.ItemRadio;
import com.velrivia.utils.Constants;
import com.velrivia.utils.DBHelper;
import com.velrivia.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRadioList extends RecyclerView.Adapter<AdapterRadioList.RadioViewHolder> {

    private ArrayList<ItemRadio> radios, originalRadios;
    private DBHelper dbHelper;
    private Methods methods;
    private RadioFilter filter;
    private Context context;

    public AdapterRadioList(Context context, ArrayList<ItemRadio> radios) {
        this.radios = radios;
        this.context = context;
        // Instance field initializers run before the constructor body, so itemClickListener is
        // already set when it is handed to Methods here.
        methods = new Methods(context, itemClickListener);
        // Both fields start as the same list; the filter never modifies it, it only builds new
        // lists or points radios back at this one.
        originalRadios = radios;
        dbHelper = new DBHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final RadioViewHolder holder, final int position) {
        final ItemRadio radio = radios.get(position);
        Boolean isFav = isFavorite(position);

        try {
            // Short-circuit evaluation means PlayService is consulted only when radio playback is
            // active and playing; the row is highlighted only if its id equals the playing
            // station's id.
            if (Constants.playTypeRadio && Constants.isPlaying && PlayService.getInstance().getPlayingRadioStation().getRadioId().equals(radio.getRadioId())) {
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_playing));
            } else {
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } catch (Exception exception) {
            // An exception from the playing-station lookup is only logged, so the row keeps
            // whatever background an earlier bind gave it.
            exception.printStackTrace();
        }

        if (isFav) {
            holder.favoriteImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_hover));
        } else {
            holder.favoriteImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav));
        }

        holder.titleView.setText(radio.getRadioName());
        holder.frequencyView.setText(radio.getRadioFreq());

        // Spaces in the image URL are encoded as %20 before Methods derives the thumbnail address;
        // the placeholder stays visible until Picasso loads the image.
        Picasso.get()
                .load(methods.getImageThumbSize(radio.getRadioImageurl().replace(" ", "%20"), context.getString(R.string.home)))
                .placeholder(R.drawable.placeholder)
                .into(holder.radioImage);

        holder.favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read at tap time so the toggle hits the item now in this
                // row; a true result from DBHelper is shown as added, false as removed.
                if (dbHelper.addORremoveFav(radios.get(holder.getAdapterPosition()))) {
                    holder.favoriteImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_hover));
                    methods.showToast(context.getString(R.string.add_to_fav));
                } else {
                    holder.favoriteImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav));
                    methods.showToast(context.getString(R.string.remove_from_fav));
                }
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.showInterstitial();
                // Passes the position captured when the row was bound, with an empty second id.
                itemClickListener.onClick(position, "");
            }
        });
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_radiolist, parent, false);
        return new RadioViewHolder(view);
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView titleView, frequencyView;
        private ImageView radioImage, favoriteImage;

        private RadioViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_home);
            titleView = itemView.findViewById(R.id.textView_radio_home);
            frequencyView = itemView.findViewById(R.id.textView_freq_home);
            radioImage = itemView.findViewById(R.id.imageView_radio_home);
            favoriteImage = itemView.findViewById(R.id.imageView_fav_home);
        }
    }

    /**
     * Copies the whole displayed list, filtered or not, into the shared Constants.arrayList_radio
     * so that position indexes the same list the user tapped in; clearing first replaces any
     * earlier playlist instead of appending to it.
     */
    private InterAdListener itemClickListener = new InterAdListener() {
        @Override
        public void onClick(int position, String other_id) {
            Constants.arrayList_radio.clear();
            Constants.arrayList_radio.addAll(radios);
            ((BaseActivity)context).clickPlay(position, true);
        }
    };

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    private Boolean isFavorite(int position) {
        return dbHelper.checkFav(radios.get(position));
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new RadioFilter();
        }
        return filter;
    }

    /**
     * Keeps stations whose lowercased name contains the lowercased query, always searching the
     * full list so each query starts from all stations rather than the previous result; for
     * example "fm" keeps "Radio FM" but not "Jazz 101". An empty query restores the full list.
     */
    private class RadioFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (constraint.toString().length() > 0) {
                ArrayList<ItemRadio> filteredList = new ArrayList<>();
                for (int i = 0, l = originalRadios.size(); i < l; i++) {
                    String radioName = originalRadios.get(i).getRadioName();
                    if (radioName.toLowerCase().contains(constraint))
                        filteredList.add(originalRadios.get(i));
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                synchronized (this) {
                    results.values = originalRadios;
                    results.count = originalRadios.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering; replacing radios changes what getItemCount,
            // binding and row taps see, and notifyDataSetChanged redraws every row.
            radios = (ArrayList<ItemRadio>) results.values;
            notifyDataSetChanged();
        }
    }

}
