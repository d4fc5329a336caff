/*
 * A ListView adapter that counts and draws its rows through a ZoneSelectActivity.CountryAdapter,
 * while getItem returns the name at the same index from its own list. That list therefore needs at
 * least countryAdapter.getCount() entries in the same order, or getItem throws
 * IndexOutOfBoundsException.
 */
package com.vx.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vx.ui.signup.ZoneSelectActivity.CountryAdapter;

import java.util.ArrayList;

/** Shows the rows of a CountryAdapter; the item at each position is that row's country name. */
public class CountryNameAdapter extends BaseAdapter {
    private final CountryAdapter countryAdapter;
    private final ArrayList<String> countryNames;

    public CountryNameAdapter(Context context, LayoutInflater inflater, CountryAdapter countryAdapter,
                              ArrayList<String> countryNames) {
        this.countryAdapter = countryAdapter;
        this.countryNames = countryNames;
    }

    @Override
    public int getCount() {
        return countryAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return countryNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return countryAdapter.getView(position, convertView, parent);
    }
}
