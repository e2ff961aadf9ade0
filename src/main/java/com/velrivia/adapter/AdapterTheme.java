/*
 * Displays each theme as a single swatch view whose background is a two-color gradient that
 * Methods builds from the theme's first and second colors.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.TogoRadios.R;
import com.velrivia.item.ItemTheme;
import com.velrivia.utils.Methods;

import java.util.ArrayList;

public class AdapterTheme extends RecyclerView.Adapter<AdapterTheme.ThemeViewHolder> {

    private ArrayList<ItemTheme> themes;
    private Methods methods;

    public AdapterTheme(Context context, ArrayList<ItemTheme> themes) {
        this.themes = themes;
        methods = new Methods(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, final int position) {
        // A new gradient drawable is requested on every bind, so a recycled swatch shows the
        // colors of the theme now at its position.
        holder.themeView.setBackground(methods.getGradientDrawable(themes.get(position).getFirstColor(), themes.get(position).getSecondColor()));
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        private View themeView;

        private ThemeViewHolder(View itemView) {
            super(itemView);
            themeView = itemView.findViewById(R.id.view_theme);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they identify a theme only while the list keeps its order.
        return position;
    }

}
