/*
 * Shows each country or province of the picker as a plain one-line row with its name. The code and
 * id of each entry are held in the list but are not shown.
 */
package com.shopify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shopify.common.CountryListModel;

import java.util.LinkedList;

/**
 * Rows of the country and province picker dialog in AddNewAddress.
 */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {
    LinkedList<CountryListModel> countryList;
    Context context;

    public CountryListAdapter(LinkedList<CountryListModel> countryList, Context context) {
        this.countryList = countryList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 is the platform row made of a single TextView with id
        // android.R.id.text1, which the holder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(countryList.get(position).getCountryName());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so an empty list draws an empty picker.
        return countryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
