/*
 * Lists languages in a RecyclerView, filters them by name, and on a tap records the chosen
 * language and notifies a listener. allLanguages keeps the list given at construction and
 * languages is the displayed list, which the filter replaces. A row tap calls
 * BaseActivity.showInterstitial and then the private InterAdListener. That listener maps the row
 * back to a language by id, stores it in Constants.itemLanguage and calls the CityClickListener.
 * Rows reuse the layout_citylist layout and take their divider color from SharedPref on every
 * bind.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.TogoRadios.BaseActivity;
import com.velrivia.TogoRadios.R;
import com.velrivia.interfaces.CityClickListener;
import com.velrivia.interfaces.InterAdListener;
import com.velrivia.item.ItemLanguage;
import com.velrivia.utils.Constants;
import com.velrivia.utils.Methods;
import com.velrivia.utils.SharedPref;

import java.util.ArrayList;

public class AdapterLanguage extends RecyclerView.Adapter<AdapterLanguage.LanguageViewHolder> {

    private SharedPref sharedPref;
    /**
     * Both start as the same list object; only languages is reassigned when filter results are
     * published, so searches always run against the full list.
     */
    private ArrayList<ItemLanguage> allLanguages, languages;
    private CityClickListener clickListener;
    /**
     * Created lazily by getFilter and reused afterwards.
     */
    private LanguageFilter filter;

    public AdapterLanguage(Context context, ArrayList<ItemLanguage> languages, CityClickListener clickListener) {
        this.languages = languages;
        this.allLanguages = languages;
        this.clickListener = clickListener;

        // The Methods instance is not stored. interAdListener is already set here because field
        // initializers run before the constructor body.
        new Methods(context, interAdListener);
        sharedPref = new SharedPref(context);
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_citylist, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, final int position) {

        holder.divider.setBackgroundColor(sharedPref.getFirstColor());

        holder.nameText.setText(languages.get(position).getName());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is forwarded, so it refers to the list
                // displayed when this row was bound.
                BaseActivity.showInterstitial();
                interAdListener.onClick(position, "");
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout for every row, so a single view type.
        return 0;
    }

    /**
     * Caches the container, divider and name views of one row; the ids are those of the city row
     * layout it shares.
     */
    class LanguageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private View divider;
        private TextView nameText;

        private LanguageViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll);
            nameText = itemView.findViewById(R.id.textView_cityname);
            divider = itemView.findViewById(R.id.view_city);
        }
    }

    /**
     * Receives the tap after the interstitial call; only the position is used and the name
     * argument is ignored.
     */
    private InterAdListener interAdListener = new InterAdListener() {
        @Override
        public void onClick(int pos, String name) {
            selectLanguage(pos);
        }
    };

    private void selectLanguage(int position) {

        // Resolves the id at this position back to the first index in the current list holding
        // that id; with unique ids this is the same index, e.g. 2 with id "5" stays 2.
        position = findPositionById(getID(position));
        // Filled before the listener fires so its receiver can read the chosen language from this
        // static slot.
        Constants.itemLanguage = languages.get(position);
        clickListener.onClick();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new LanguageFilter();
        }
        return filter;
    }

    private class LanguageFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty query returns the full list object itself, restoring the unfiltered view.
            if (constraint.toString().length() > 0) {
                ArrayList<ItemLanguage> filteredList = new ArrayList<>();
                for (int j = 0; j < allLanguages.size(); j++) {
                    if (allLanguages.get(j).getName().toLowerCase().contains(constraint)) {
                        filteredList.add(allLanguages.get(j));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                synchronized (this) {
                    results.count = allLanguages.size();
                    results.values = allLanguages;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replacing the reference and calling notifyDataSetChanged
            // redraws every row.
            languages = (ArrayList<ItemLanguage>) results.values;
            notifyDataSetChanged();
        }
    }

    private String getID(int position) {
        return languages.get(position).getId();
    }

    /**
     * Returns the index of the first item whose id parses to the same integer, or 0 when none
     * matches. The target id is parsed outside the try, so a non-numeric target throws, while a
     * non-numeric item id is printed and skipped.
     */
    private int findPositionById(String id) {

        int pos = 0;
        int targetId = Integer.parseInt(id);
        for (int i = 0; i < languages.size(); i++) {
            try {
                int itemId = Integer.parseInt(languages.get(i).getId());
                if (targetId == itemId) {
                    pos = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pos;
    }
}
