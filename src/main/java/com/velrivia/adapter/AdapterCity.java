/*
 * Lists cities in a RecyclerView, filters them by name, and on a tap records the chosen city and
 * notifies a listener. Two list references drive it: allCities keeps the full list given at
 * construction, while cities is what the rows display and is replaced by the filter. A row tap
 * calls BaseActivity.showInterstitial and then the private InterAdListener. That listener maps the
 * row back to a city, stores it in Constants.itemCity and calls CityClickListener.onClick. The
 * divider color is read from SharedPref on every bind.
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
import com.velrivia.item.ItemCity;
import com.velrivia.utils.Constants;
import com.velrivia.utils.Methods;
import com.velrivia.utils.SharedPref;

import java.util.ArrayList;

public class AdapterCity extends RecyclerView.Adapter<AdapterCity.CityViewHolder> {

    private SharedPref sharedPref;
    /**
     * Both start as the same list object; only cities is reassigned when filter results are
     * published, so allCities stays the source every search runs against.
     */
    private ArrayList<ItemCity> allCities, cities;
    private CityClickListener cityClickListener;
    /**
     * Created lazily by getFilter and reused for every later call.
     */
    private CityFilter filter;

    public AdapterCity(Context context, ArrayList<ItemCity> cities, CityClickListener cityClickListener) {
        this.cities = cities;
        this.allCities = cities;
        this.cityClickListener = cityClickListener;

        // The Methods instance is not kept. interAdListener is already non-null here because Java
        // runs field initializers before the constructor body.
        new Methods(context, interAdListener);
        sharedPref = new SharedPref(context);
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_citylist, parent, false);
        return new CityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {

        holder.divider.setBackgroundColor(sharedPref.getFirstColor());
        holder.nameText.setText(cities.get(position).getName());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is what gets passed on, so it indexes the
                // list that was displayed when this row was bound.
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
        return cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout_citylist layout, so there is a single view type.
        return 0;
    }

    /**
     * Holds the container, divider and name views of one inflated row, looked up once and reused
     * when the row is recycled.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private View divider;
        private TextView nameText;

        private CityViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll);
            nameText = itemView.findViewById(R.id.textView_cityname);
            divider = itemView.findViewById(R.id.view_city);
        }
    }

    /**
     * Receives the tap after the interstitial call; the name argument is ignored and only the
     * position is used.
     */
    private InterAdListener interAdListener = new InterAdListener() {
        @Override
        public void onClick(int pos, String name) {
            selectCity(pos);
        }
    };

    private void selectCity(int position) {

        // Takes the id at this position, then the first index in the current list with that id.
        // With unique ids both are the same index, for example position 3 with id "17" maps back
        // to 3.
        position = findPositionById(getID(position));
        // The static slot is filled before the listener fires, so the listener's receiver can read
        // the chosen city from it.
        Constants.itemCity = cities.get(position);
        cityClickListener.onClick();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CityFilter();
        }
        return filter;
    }

    private class CityFilter extends Filter {
        /**
         * Runs on the Filter worker thread. Matching is a case-insensitive substring test on the
         * name, so the query "AR" becomes "ar" and keeps a city named "Paris".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty query returns the full list object itself, which restores the unfiltered
            // view.
            if (constraint.toString().length() > 0) {
                ArrayList<ItemCity> filteredList = new ArrayList<>();
                for (int j = 0; j < allCities.size(); j++) {
                    if (allCities.get(j).getName().toLowerCase().contains(constraint)) {
                        filteredList.add(allCities.get(j));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                synchronized (this) {
                    results.count = allCities.size();
                    results.values = allCities;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; swapping the reference and calling notifyDataSetChanged
            // redraws every row against the new list.
            cities = (ArrayList<ItemCity>) results.values;
            notifyDataSetChanged();
        }
    }

    private String getID(int position) {
        return cities.get(position).getId();
    }

    /**
     * Linear scan that returns the index of the first item whose id parses to the same integer, or
     * 0 when none matches. The target id is parsed outside the try, so a non-numeric target
     * throws. A non-numeric item id is printed and skipped.
     */
    private int findPositionById(String id) {

        int pos = 0;
        int targetId = Integer.parseInt(id);
        for (int i = 0; i < cities.size(); i++) {
            try {
                int itemId = Integer.parseInt(cities.get(i).getId());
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
