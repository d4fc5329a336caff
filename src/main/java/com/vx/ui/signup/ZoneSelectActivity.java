/*
 * Shows a searchable list of countries with flags and sends the one the user taps back to the
 * activity that started this one. loadCountries builds a fixed table with one map per country.
 * loadCountryNames pulls the names out into a parallel list. onCreate puts a CountryAdapter for
 * the rows, together with that name list, inside a CountryNameAdapter on the ListView. Each change
 * to the search text rebuilds mTempCountriesList by case-insensitive substring match on the name
 * and installs new adapters over it. A tap resolves the row against countries or
 * mTempCountriesList, puts its code, name and flag in an Intent, sets RESULT_OK and finishes. The
 * three lists are shared activity state changed in place, so they must keep matching the rows on
 * screen.
 */
package com.vx.ui.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.africallconnect.R;
import com.vx.ui.adapters.CountryNameAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-screen picker that owns the country table and both row lists; the nested adapter and
 * filter read and replace these fields through the outer instance. setResult is called only from a
 * row tap, with RESULT_OK and an intent holding CountryCode, CountryName and CountryFlag extras.
 */
public class ZoneSelectActivity extends Activity
{
    /**
     * Full table, one map per country with keys countryFlag (Integer drawable id), countryName,
     * countryCode and, for most rows, countryId. loadCountries appends to this same list and
     * returns it, so it must be cleared before any reload or every row appears twice.
     */
    List<Map<String, Object>> countries = new ArrayList<Map<String, Object>>();
    /**
     * Rows whose name matched the current non-blank search, in table order; after a blank search
     * it holds all rows of countries. It stays empty until the first text change, and the row
     * click reads from it whenever the raw search text is non-empty.
     */
    List<Map<String, Object>> mTempCountriesList = new ArrayList<Map<String, Object>>();
    /**
     * Names of the rows currently built for display, one per map that has a countryName key, in
     * the same order; each new CountryNameAdapter receives this list and loadCountryNames rebuilds
     * it in place.
     */
    ArrayList<String> countriesNames = new ArrayList<String>();
    /**
     * Log tag used by the search watcher, the row click and the filter.
     */
    private String TAG = "ZoneSelectActivity";

    private ListView zoneList;
    private EditText searchEditText;
    /**
     * Label shown in place of the list whenever the installed adapter reports no rows; the two
     * views are always toggled together so only one is visible.
     */
    private TextView noCountries;
    /**
     * Row adapter currently wrapped by the name adapter; searches and filter results replace it
     * with a new instance rather than updating it.
     */
    private CountryAdapter adapter;
    /**
     * Back control; tapping it closes the screen without a result.
     */
    private ImageView mBackImageView;
    private TextView mTitleTextView;

    /**
     * Rebuilds countriesNames from the given rows. For each map it scans every entry and adds the
     * countryName value as text, so index k of countriesNames is the name of row k as long as
     * every map has that key, which every map built by loadCountries does. An empty list leaves
     * countriesNames empty.
     */
    public void loadCountryNames(List<Map<String, Object>> list)
    {
        // Clearing first matters: without it each search would append the new names after the old
        // ones, and the names would no longer line up with the rows the row adapter shows.
        this.countriesNames.clear();
        Map<String, Object> map = null;
        for (int i = 0; i < list.size(); i++)
        {
            map = list.get(i);
            // HashMap iteration order is unspecified, so the name is found by checking each key,
            // not by entry position.
            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                String countryName = entry.getKey();
                System.out.println("value of key : " + countryName);
                if (countryName.equals("countryName"))
                {
                    // String.valueOf turns the stored value into text; a null value would become
                    // the text null rather than throw.
                    String value = String.valueOf(entry.getValue());
                    this.countriesNames.add(value);
                }
            }
        }
    }

    /**
     * Appends one HashMap per country to countries and returns that same list object. Rows keep
     * insertion order, which is the order the user sees, so the list is only roughly alphabetical:
     * Antarctica is row 0 and Afganistan row 8. Calling it again without first clearing countries
     * doubles every row, and the search watcher depends on clearing before each reload.
     */
    public List<Map<String, Object>> loadCountries()
    {
        // Every reader in this class finds fields by comparing keys with equals against the fixed
        // strings countryFlag, countryName, countryCode and countryId, so a key spelled
        // differently here would silently leave that field empty in the row and the result.
        Map<String, Object> map1 = new HashMap<String, Object>();
        // put autoboxes this int id to Integer, matching the Integer that getView and the click
        // handler cast countryFlag to; the same id in i is reused later for the Australia row.
        int i = R.drawable.australia;
        map1.put("countryFlag", i);
        map1.put("countryName", "Antarctica");
        // Codes are stored as strings and passed as they are in the CountryCode extra, so the
        // caller receives exactly this text, leading plus included.
        map1.put("countryCode", "+8");
        map1.put("countryId", "8");
        this.countries.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("countryFlag", Integer.valueOf(R.drawable.albania));
        map2.put("countryName", "Albania");
        map2.put("countryCode", "+355");
        map2.put("countryId", "2");
        this.countries.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("countryFlag", Integer.valueOf(R.drawable.algeria));
        map3.put("countryName", "Algeria");
        map3.put("countryCode", "+213");
        map3.put("countryId", "3");
        this.countries.add(map3);
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("countryFlag", Integer.valueOf(R.drawable.americansamoa));
        map4.put("countryName", "American Samoa");
        map4.put("countryCode", "+1684");
        map4.put("countryId", "4");
        this.countries.add(map4);
        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("countryFlag", Integer.valueOf(R.drawable.andorra));
        map5.put("countryName", "Andorra");
        map5.put("countryCode", "+376");
        map5.put("countryId", "5");
        this.countries.add(map5);
        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("countryFlag", Integer.valueOf(R.drawable.angola));
        map6.put("countryName", "Angola");
        map6.put("countryCode", "+244");
        map6.put("countryId", "6");
        this.countries.add(map6);
        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("countryFlag", Integer.valueOf(R.drawable.argentina));
        map7.put("countryName", "Argentina");
        map7.put("countryCode", "+54");
        map7.put("countryId", "10");
        this.countries.add(map7);
        Map<String, Object> map8 = new HashMap<String, Object>();
        map8.put("countryFlag", Integer.valueOf(R.drawable.anguilla));
        map8.put("countryName", "Anguilla");
        // Several rows share +1 (Anguilla, Canada, Dominica, USA), so a code alone does not
        // identify a country; the result intent also carries the name and flag.
        map8.put("countryCode", "+1");
        map8.put("countryId", "7");
        this.countries.add(map8);
        Map<String, Object> map9 = new HashMap<String, Object>();
        map9.put("countryFlag", Integer.valueOf(R.drawable.afganistan));
        // Search matches this stored spelling as a substring, so the text afgan finds this row.
        map9.put("countryName", "Afganistan");
        map9.put("countryCode", "+93");
        map9.put("countryId", "1");
        this.countries.add(map9);

        Map<String, Object> map10 = new HashMap<String, Object>();
        // Reuses i from the first row, so this row and row 0 show the same flag drawable.
        map10.put("countryFlag", i);
        map10.put("countryName", "Australia");
        map10.put("countryCode", "+61");
        // Rows without countryId, like this one, still display and return normally: getView reads
        // the id only for a log line, and the click handler never puts it in the result.
        this.countries.add(map10);
        Map<String, Object> map11 = new HashMap<String, Object>();
        map11.put("countryFlag", Integer.valueOf(R.drawable.bahamas));
        map11.put("countryName", "Bahamas");
        map11.put("countryCode", "+16");
        this.countries.add(map11);
        Map<String, Object> map12 = new HashMap<String, Object>();
        map12.put("countryFlag", Integer.valueOf(R.drawable.bangladesh));
        map12.put("countryName", "Bangladesh");
        map12.put("countryCode", "+880");
        map12.put("countryId", "18");
        this.countries.add(map12);
        Map<String, Object> map13 = new HashMap<String, Object>();
        map13.put("countryFlag", Integer.valueOf(R.drawable.barbados));
        map13.put("countryName", "Barbados");
        map13.put("countryCode", "+1246");
        map13.put("countryId", "19");
        this.countries.add(map13);
        Map<String, Object> map14 = new HashMap<String, Object>();
        map14.put("countryFlag", Integer.valueOf(R.drawable.bahrain));
        map14.put("countryName", "Bahrain");
        map14.put("countryCode", "+973");
        map14.put("countryId", "17");
        this.countries.add(map14);
        Map<String, Object> map15 = new HashMap<String, Object>();
        map15.put("countryFlag", Integer.valueOf(R.drawable.belgiumcivil));
        map15.put("countryName", "Belgium Civil");
        map15.put("countryCode", "+32");
        this.countries.add(map15);
        Map<String, Object> map16 = new HashMap<String, Object>();
        map16.put("countryFlag", Integer.valueOf(R.drawable.bermuda));
        map16.put("countryName", "Bermuda");
        map16.put("countryCode", "+24");
        this.countries.add(map16);
        Map<String, Object> map17 = new HashMap<String, Object>();
        map17.put("countryFlag", Integer.valueOf(R.drawable.benin));
        map17.put("countryName", "Benin");
        map17.put("countryCode", "+229");
        map17.put("countryId", "23");
        this.countries.add(map17);

        Map<String, Object> map18 = new HashMap<String, Object>();
        map18.put("countryFlag", Integer.valueOf(R.drawable.bhutan));
        map18.put("countryName", "Bhutan");
        map18.put("countryCode", "+975");
        this.countries.add(map18);
        Map<String, Object> map19 = new HashMap<String, Object>();
        map19.put("countryFlag", Integer.valueOf(R.drawable.bolivia));
        map19.put("countryName", "Bolivia");
        map19.put("countryCode", "+591");
        map19.put("countryId", "26");
        this.countries.add(map19);

        Map<String, Object> map23 = new HashMap<String, Object>();
        map23.put("countryFlag", Integer.valueOf(R.drawable.brazil));
        map23.put("countryName", "Brazil");
        map23.put("countryCode", "+55");
        map23.put("countryId", "30");
        this.countries.add(map23);
        Map<String, Object> map24 = new HashMap<String, Object>();
        map24.put("countryFlag", Integer.valueOf(R.drawable.brunei));
        map24.put("countryName", "Brunei");
        map24.put("countryCode", "+673");
        map24.put("countryId", "6252");
        this.countries.add(map24);
        Map<String, Object> map25 = new HashMap<String, Object>();
        map25.put("countryFlag", Integer.valueOf(R.drawable.burkinafaso));
        // As with every name, search matches the stored spelling, so fasso or burkina both keep
        // this row.
        map25.put("countryName", "Burkina Fasso");
        map25.put("countryCode", "+226");
        this.countries.add(map25);
        Map<String, Object> map26 = new HashMap<String, Object>();
        map26.put("countryFlag", Integer.valueOf(R.drawable.burundi));
        map26.put("countryName", "Burundi");
        map26.put("countryCode", "+257");
        map26.put("countryId", "35");
        this.countries.add(map26);
        Map<String, Object> map27 = new HashMap<String, Object>();
        map27.put("countryFlag", Integer.valueOf(R.drawable.cambodia));
        map27.put("countryName", "Cambodia");
        map27.put("countryCode", "+855");
        map27.put("countryId", "36");
        this.countries.add(map27);
        Map<String, Object> map28 = new HashMap<String, Object>();
        map28.put("countryFlag", Integer.valueOf(R.drawable.cameroon));
        map28.put("countryName", "Cameroon");
        map28.put("countryCode", "+237");
        map28.put("countryId", "37");
        this.countries.add(map28);
        Map<String, Object> map29 = new HashMap<String, Object>();
        map29.put("countryFlag", Integer.valueOf(R.drawable.canada));
        map29.put("countryName", "Canada");
        map29.put("countryCode", "+1");
        map29.put("countryId", "38");
        this.countries.add(map29);
        Map<String, Object> map30 = new HashMap<String, Object>();
        map30.put("countryFlag", Integer.valueOf(R.drawable.centralafricanrepublic));
        map30.put("countryName", "Central African Republic");
        map30.put("countryCode", "+236");
        map30.put("countryId", "41");
        this.countries.add(map30);
        Map<String, Object> map31 = new HashMap<String, Object>();
        map31.put("countryFlag", Integer.valueOf(R.drawable.china));
        map31.put("countryName", "China");
        map31.put("countryCode", "+86");
        map31.put("countryId", "44");
        this.countries.add(map31);
        Map<String, Object> map32 = new HashMap<String, Object>();
        map32.put("countryFlag", Integer.valueOf(R.drawable.chile));
        map32.put("countryName", "Chile");
        map32.put("countryCode", "+56");
        map32.put("countryId", "43");
        this.countries.add(map32);
        Map<String, Object> map33 = new HashMap<String, Object>();
        map33.put("countryFlag", Integer.valueOf(R.drawable.colombia));
        map33.put("countryName", "Colombia");
        map33.put("countryCode", "+57");
        map33.put("countryId", "47");
        this.countries.add(map33);
        Map<String, Object> map34 = new HashMap<String, Object>();
        map34.put("countryFlag", Integer.valueOf(R.drawable.comoros));
        map34.put("countryName", "Comoros");
        map34.put("countryCode", "+269");
        this.countries.add(map34);

        Map<String, Object> map36 = new HashMap<String, Object>();
        map36.put("countryFlag", Integer.valueOf(R.drawable.cuba));
        map36.put("countryName", "Cuba");
        map36.put("countryCode", "+53");
        map36.put("countryId", "55");
        this.countries.add(map36);

        Map<String, Object> map38 = new HashMap<String, Object>();
        map38.put("countryFlag", Integer.valueOf(R.drawable.denmark));
        map38.put("countryName", "Denmark");
        map38.put("countryCode", "+45");
        map38.put("countryId", "58");
        this.countries.add(map38);

        Map<String, Object> map41 = new HashMap<String, Object>();
        map41.put("countryFlag", Integer.valueOf(R.drawable.dominica));
        map41.put("countryName", "Dominica");
        map41.put("countryCode", "+1");
        map41.put("countryId", "60");
        this.countries.add(map41);

        Map<String, Object> map43 = new HashMap<String, Object>();
        map43.put("countryFlag", Integer.valueOf(R.drawable.ecuador));
        map43.put("countryName", "Ecuador");
        map43.put("countryCode", "+593");
        map43.put("countryId", "62");
        this.countries.add(map43);

        Map<String, Object> map46 = new HashMap<String, Object>();
        map46.put("countryFlag", Integer.valueOf(R.drawable.elsalvador));
        map46.put("countryName", "El Salvador");
        map46.put("countryCode", "+503");
        map46.put("countryId", "64");
        this.countries.add(map46);

        Map<String, Object> map47 = new HashMap<String, Object>();
        map47.put("countryFlag", Integer.valueOf(R.drawable.egypt));
        map47.put("countryName", "Egypt");
        map47.put("countryCode", "+20");
        map47.put("countryId", "63");
        this.countries.add(map47);

        Map<String, Object> map50 = new HashMap<String, Object>();
        map50.put("countryFlag", Integer.valueOf(R.drawable.ethiopia));
        map50.put("countryName", "Ethiopia");
        map50.put("countryCode", "+251");
        map50.put("countryId", "68");
        this.countries.add(map50);

        Map<String, Object> map53 = new HashMap<String, Object>();
        map53.put("countryFlag", Integer.valueOf(R.drawable.finland));
        map53.put("countryName", "Finland");
        map53.put("countryCode", "+358");
        map53.put("countryId", "72");
        this.countries.add(map53);
        Map<String, Object> map54 = new HashMap<String, Object>();
        map54.put("countryFlag", Integer.valueOf(R.drawable.fiji));
        map54.put("countryName", "Fiji");
        map54.put("countryCode", "+679");
        map54.put("countryId", "71");
        this.countries.add(map54);

        Map<String, Object> map56 = new HashMap<String, Object>();
        map56.put("countryFlag", Integer.valueOf(R.drawable.france));
        map56.put("countryName", "France");
        map56.put("countryCode", "+33");
        map56.put("countryId", "73");
        this.countries.add(map56);

        Map<String, Object> map58 = new HashMap<String, Object>();
        map58.put("countryFlag", Integer.valueOf(R.drawable.gambia));
        map58.put("countryName", "Gambia");
        map58.put("countryCode", "+220");
        this.countries.add(map58);
        Map<String, Object> map59 = new HashMap<String, Object>();
        map59.put("countryFlag", Integer.valueOf(R.drawable.guineabissau));
        map59.put("countryName", "Guinea Bissau");
        map59.put("countryCode", "+245");
        map59.put("countryId", "90");
        this.countries.add(map59);
        Map<String, Object> map60 = new HashMap<String, Object>();
        map60.put("countryFlag", Integer.valueOf(R.drawable.guinea));
        // Guinea Bissau and Guinea Conakry both contain guinea, so that search shows both, Guinea
        // Bissau first because it was added first.
        map60.put("countryName", "Guinea Conakry");
        map60.put("countryCode", "+224");
        this.countries.add(map60);
        Map<String, Object> map61 = new HashMap<String, Object>();
        map61.put("countryFlag", Integer.valueOf(R.drawable.germany));
        map61.put("countryName", "Germany");
        map61.put("countryCode", "+49");
        map61.put("countryId", "80");
        this.countries.add(map61);
        Map<String, Object> map62 = new HashMap<String, Object>();
        map62.put("countryFlag", Integer.valueOf(R.drawable.ghana));
        map62.put("countryName", "Ghana");
        map62.put("countryCode", "+233");
        map62.put("countryId", "81");
        this.countries.add(map62);

        Map<String, Object> map64 = new HashMap<String, Object>();
        map64.put("countryFlag", Integer.valueOf(R.drawable.greece));
        map64.put("countryName", "Greece");
        map64.put("countryCode", "+30");
        map64.put("countryId", "83");
        this.countries.add(map64);
        Map<String, Object> map65 = new HashMap<String, Object>();
        map65.put("countryFlag", Integer.valueOf(R.drawable.grenada));
        map65.put("countryName", "Grenada");
        map65.put("countryCode", "+1473");
        map65.put("countryId", "85");
        this.countries.add(map65);

        Map<String, Object> map69 = new HashMap<String, Object>();
        map69.put("countryFlag", Integer.valueOf(R.drawable.haiti));
        map69.put("countryName", "Haiti");
        map69.put("countryCode", "+509");
        map69.put("countryId", "92");
        this.countries.add(map69);

        Map<String, Object> map71 = new HashMap<String, Object>();
        map71.put("countryFlag", Integer.valueOf(R.drawable.hongkong));
        map71.put("countryName", "Hongkong");
        map71.put("countryCode", "+852");
        map71.put("countryId", "96");
        this.countries.add(map71);
        Map<String, Object> map72 = new HashMap<String, Object>();
        map72.put("countryFlag", Integer.valueOf(R.drawable.hungary));
        map72.put("countryName", "Hungary");
        map72.put("countryCode", "+36");
        map72.put("countryId", "97");
        this.countries.add(map72);

        Map<String, Object> map74 = new HashMap<String, Object>();
        map74.put("countryFlag", Integer.valueOf(R.drawable.india));
        map74.put("countryName", "India");
        map74.put("countryCode", "+91");
        map74.put("countryId", "99");
        this.countries.add(map74);
        Map<String, Object> map75 = new HashMap<String, Object>();
        map75.put("countryFlag", Integer.valueOf(R.drawable.indonesia));
        map75.put("countryName", "Indonesia");
        map75.put("countryCode", "+62");
        map75.put("countryId", "100");
        this.countries.add(map75);
        Map<String, Object> map76 = new HashMap<String, Object>();
        map76.put("countryFlag", Integer.valueOf(R.drawable.iran));
        map76.put("countryName", "Iran");
        map76.put("countryCode", "+98");
        map76.put("countryId", "101");
        this.countries.add(map76);
        Map<String, Object> map77 = new HashMap<String, Object>();
        map77.put("countryFlag", Integer.valueOf(R.drawable.iraq));
        map77.put("countryName", "Iraq");
        map77.put("countryCode", "+964");
        map77.put("countryId", "102");
        this.countries.add(map77);
        Map<String, Object> map78 = new HashMap<String, Object>();
        map78.put("countryFlag", Integer.valueOf(R.drawable.ireland));
        map78.put("countryName", "Ireland");
        map78.put("countryCode", "+353");
        map78.put("countryId", "103");
        this.countries.add(map78);
        Map<String, Object> map80 = new HashMap<String, Object>();
        map80.put("countryFlag", Integer.valueOf(R.drawable.israel));
        map80.put("countryName", "Israel");
        map80.put("countryCode", "+972");
        map80.put("countryId", "104");
        this.countries.add(map80);
        Map<String, Object> map81 = new HashMap<String, Object>();
        map81.put("countryFlag", Integer.valueOf(R.drawable.italy));
        map81.put("countryName", "Italy");
        map81.put("countryCode", "+39");
        map81.put("countryId", "105");
        this.countries.add(map81);
        Map<String, Object> map82 = new HashMap<String, Object>();
        map82.put("countryFlag", Integer.valueOf(R.drawable.jamaica));
        map82.put("countryName", "Jamaica");
        map82.put("countryCode", "+1876");
        map82.put("countryId", "106");
        this.countries.add(map82);
        Map<String, Object> map84 = new HashMap<String, Object>();
        map84.put("countryFlag", Integer.valueOf(R.drawable.jordan));
        map84.put("countryName", "Jordan");
        map84.put("countryCode", "+962");
        map84.put("countryId", "108");
        this.countries.add(map84);
        Map<String, Object> map85 = new HashMap<String, Object>();
        map85.put("countryFlag", Integer.valueOf(R.drawable.kazakhstan));
        map85.put("countryName", "Kazakhstan");
        // Russia's row also uses +7; the two rows can be told apart only by name and flag.
        map85.put("countryCode", "+7");
        map85.put("countryId", "109");
        this.countries.add(map85);
        Map<String, Object> map86 = new HashMap<String, Object>();
        map86.put("countryFlag", Integer.valueOf(R.drawable.kenya));
        map86.put("countryName", "Kenya");
        map86.put("countryCode", "+254");
        map86.put("countryId", "110");
        this.countries.add(map86);
        Map<String, Object> map88 = new HashMap<String, Object>();
        map88.put("countryFlag", Integer.valueOf(R.drawable.kuwait));
        map88.put("countryName", "Kuwait");
        map88.put("countryCode", "+965");
        map88.put("countryId", "114");
        this.countries.add(map88);
        Map<String, Object> map90 = new HashMap<String, Object>();
        map90.put("countryFlag", Integer.valueOf(R.drawable.laos));
        map90.put("countryName", "Laos");
        map90.put("countryCode", "+856");
        map90.put("countryId", "116");
        this.countries.add(map90);
        Map<String, Object> map92 = new HashMap<String, Object>();
        map92.put("countryFlag", Integer.valueOf(R.drawable.lebanon));
        map92.put("countryName", "Lebanon");
        map92.put("countryCode", "+961");
        map92.put("countryId", "118");
        this.countries.add(map92);
        Map<String, Object> map93 = new HashMap<String, Object>();
        map93.put("countryFlag", Integer.valueOf(R.drawable.liberia));
        map93.put("countryName", "Liberia");
        map93.put("countryCode", "+231");
        this.countries.add(map93);
        Map<String, Object> map94 = new HashMap<String, Object>();
        map94.put("countryFlag", Integer.valueOf(R.drawable.libya));
        map94.put("countryName", "Libya");
        map94.put("countryCode", "+218");
        map94.put("countryId", "120");
        this.countries.add(map94);

        Map<String, Object> map98 = new HashMap<String, Object>();
        map98.put("countryFlag", Integer.valueOf(R.drawable.malaysia));
        map98.put("countryName", "Malaysia");
        map98.put("countryCode", "+60");
        map98.put("countryId", "129");
        this.countries.add(map98);
        Map<String, Object> map99 = new HashMap<String, Object>();
        map99.put("countryFlag", Integer.valueOf(R.drawable.maldives));
        map99.put("countryName", "Maldives");
        map99.put("countryCode", "+960");
        map99.put("countryId", "130");
        this.countries.add(map99);
        Map<String, Object> map100 = new HashMap<String, Object>();
        map100.put("countryFlag", Integer.valueOf(R.drawable.madagascar));
        map100.put("countryName", "Madagascar");
        map100.put("countryCode", "+261");
        map100.put("countryId", "127");
        this.countries.add(map100);
        Map<String, Object> map101 = new HashMap<String, Object>();
        map101.put("countryFlag", Integer.valueOf(R.drawable.mali));
        map101.put("countryName", "Mali");
        map101.put("countryCode", "+223");
        map101.put("countryId", "131");
        this.countries.add(map101);
        Map<String, Object> map103 = new HashMap<String, Object>();
        map103.put("countryFlag", Integer.valueOf(R.drawable.mauritania));
        map103.put("countryName", "Mauritania");
        map103.put("countryCode", "+222");
        this.countries.add(map103);
        Map<String, Object> map104 = new HashMap<String, Object>();
        map104.put("countryFlag", Integer.valueOf(R.drawable.mauritius));
        map104.put("countryName", "Mauritius");
        map104.put("countryCode", "+230");
        map104.put("countryId", "136");
        this.countries.add(map104);
        Map<String, Object> map105 = new HashMap<String, Object>();
        map105.put("countryFlag", Integer.valueOf(R.drawable.mexico));
        map105.put("countryName", "Mexico");
        map105.put("countryCode", "+52");
        map105.put("countryId", "138");
        this.countries.add(map105);

        Map<String, Object> map108 = new HashMap<String, Object>();
        map108.put("countryFlag", Integer.valueOf(R.drawable.morocco));
        map108.put("countryName", "Morocco");
        map108.put("countryCode", "+212");
        map108.put("countryId", "144");
        this.countries.add(map108);

        Map<String, Object> map109 = new HashMap<String, Object>();
        map109.put("countryFlag", Integer.valueOf(R.drawable.namibia));
        map109.put("countryName", "Namibia");
        map109.put("countryCode", "+264");
        map109.put("countryId", "147");
        this.countries.add(map109);
        Map<String, Object> map110 = new HashMap<String, Object>();
        map110.put("countryFlag", Integer.valueOf(R.drawable.nepal));
        map110.put("countryName", "Nepal");
        map110.put("countryCode", "+977");
        map110.put("countryId", "149");
        this.countries.add(map110);
        Map<String, Object> map111 = new HashMap<String, Object>();
        map111.put("countryFlag", Integer.valueOf(R.drawable.netherlands));
        map111.put("countryName", "Netherlands");
        map111.put("countryCode", "+31");
        map111.put("countryId", "150");
        this.countries.add(map111);

        Map<String, Object> map114 = new HashMap<String, Object>();
        map114.put("countryFlag", Integer.valueOf(R.drawable.newzealand));
        map114.put("countryName", "New Zealand");
        map114.put("countryCode", "+64");
        map114.put("countryId", "153");
        this.countries.add(map114);
        Map<String, Object> map112 = new HashMap<String, Object>();
        map112.put("countryFlag", Integer.valueOf(R.drawable.niger));
        map112.put("countryName", "Niger");
        map112.put("countryCode", "+227");
        map112.put("countryId", "155");
        this.countries.add(map112);
        Map<String, Object> map113 = new HashMap<String, Object>();
        map113.put("countryFlag", Integer.valueOf(R.drawable.nicaragua));
        map113.put("countryName", "Nicaragua");
        map113.put("countryCode", "+505");
        map113.put("countryId", "154");
        this.countries.add(map113);
        Map<String, Object> map115 = new HashMap<String, Object>();
        map115.put("countryFlag", Integer.valueOf(R.drawable.nigeria));
        map115.put("countryName", "Nigeria");
        map115.put("countryCode", "+234");
        map115.put("countryId", "156");
        this.countries.add(map115);

        Map<String, Object> map118 = new HashMap<String, Object>();
        map118.put("countryFlag", Integer.valueOf(R.drawable.norway));
        map118.put("countryName", "Norway");
        map118.put("countryCode", "+47");
        this.countries.add(map118);

        Map<String, Object> map121 = new HashMap<String, Object>();
        map121.put("countryFlag", Integer.valueOf(R.drawable.oman));
        map121.put("countryName", "Oman");
        map121.put("countryCode", "+968");
        map121.put("countryId", "161");
        this.countries.add(map121);
        Map<String, Object> map122 = new HashMap<String, Object>();
        map122.put("countryFlag", Integer.valueOf(R.drawable.pakistan));
        map122.put("countryName", "Pakistan");
        map122.put("countryCode", "+92");
        map122.put("countryId", "162");
        this.countries.add(map122);

        Map<String, Object> map128 = new HashMap<String, Object>();
        map128.put("countryFlag", Integer.valueOf(R.drawable.paraguay));
        map128.put("countryName", "Paraguay");
        map128.put("countryCode", "+595");
        map128.put("countryId", "167");
        this.countries.add(map128);
        Map<String, Object> map129 = new HashMap<String, Object>();
        map129.put("countryFlag", Integer.valueOf(R.drawable.panama));
        map129.put("countryName", "Panama");
        map129.put("countryCode", "+507");
        map129.put("countryId", "165");
        this.countries.add(map129);
        Map<String, Object> map130 = new HashMap<String, Object>();
        map130.put("countryFlag", Integer.valueOf(R.drawable.philippines));
        map130.put("countryName", "Philippines");
        map130.put("countryCode", "+63");
        map130.put("countryId", "169");
        this.countries.add(map130);
        Map<String, Object> map131 = new HashMap<String, Object>();
        map131.put("countryFlag", Integer.valueOf(R.drawable.poland));
        map131.put("countryName", "Poland");
        map131.put("countryCode", "+48");
        map131.put("countryId", "171");
        this.countries.add(map131);
        Map<String, Object> map132 = new HashMap<String, Object>();
        map132.put("countryFlag", Integer.valueOf(R.drawable.portugal));
        map132.put("countryName", "Portugal");
        map132.put("countryCode", "+351");
        this.countries.add(map132);
        Map<String, Object> map133 = new HashMap<String, Object>();
        map133.put("countryFlag", Integer.valueOf(R.drawable.puertorico));
        map133.put("countryName", "Puerto Rico");
        map133.put("countryCode", "+1787");
        map133.put("countryId", "173");
        this.countries.add(map133);
        Map<String, Object> map134 = new HashMap<String, Object>();
        map134.put("countryFlag", Integer.valueOf(R.drawable.qatar));
        map134.put("countryName", "Qatar");
        map134.put("countryCode", "+974");
        map134.put("countryId", "174");
        this.countries.add(map134);

        Map<String, Object> map137 = new HashMap<String, Object>();
        map137.put("countryFlag", Integer.valueOf(R.drawable.rwanda));
        map137.put("countryName", "Rwanda");
        map137.put("countryCode", "+250");
        map137.put("countryId", "178");
        this.countries.add(map137);

        Map<String, Object> map139 = new HashMap<String, Object>();
        map139.put("countryFlag", Integer.valueOf(R.drawable.romania));
        map139.put("countryName", "Romania");
        map139.put("countryCode", "+40");
        map139.put("countryId", "176");
        this.countries.add(map139);
        Map<String, Object> map140 = new HashMap<String, Object>();
        map140.put("countryFlag", Integer.valueOf(R.drawable.russia));
        map140.put("countryName", "Russia");
        map140.put("countryCode", "+7");
        map140.put("countryId", "177");
        this.countries.add(map140);

        Map<String, Object> map143 = new HashMap<String, Object>();
        map143.put("countryFlag", Integer.valueOf(R.drawable.saudiarabia));
        map143.put("countryName", "Saudi Arabia");
        map143.put("countryCode", "+966");
        this.countries.add(map143);

        Map<String, Object> map145 = new HashMap<String, Object>();
        map145.put("countryFlag", Integer.valueOf(R.drawable.senegal));
        map145.put("countryName", "Senegal");
        map145.put("countryCode", "+221");
        map145.put("countryId", "188");
        this.countries.add(map145);

        Map<String, Object> map147 = new HashMap<String, Object>();
        map147.put("countryFlag", Integer.valueOf(R.drawable.serbia));
        map147.put("countryName", "Serbia");
        map147.put("countryCode", "+381");
        this.countries.add(map147);

        Map<String, Object> map149 = new HashMap<String, Object>();
        map149.put("countryFlag", Integer.valueOf(R.drawable.singapore));
        map149.put("countryName", "Singapore");
        map149.put("countryCode", "+65");
        map149.put("countryId", "191");
        this.countries.add(map149);
        Map<String, Object> map150 = new HashMap<String, Object>();
        map150.put("countryFlag", Integer.valueOf(R.drawable.sierraleone));
        map150.put("countryName", "Sierra Leone");
        map150.put("countryCode", "+232");
        this.countries.add(map150);

        Map<String, Object> map151 = new HashMap<String, Object>();
        map151.put("countryFlag", Integer.valueOf(R.drawable.southafrica));
        map151.put("countryName", "South Africa");
        map151.put("countryCode", "+27");
        map151.put("countryId", "196");
        this.countries.add(map151);
        Map<String, Object> map152 = new HashMap<String, Object>();
        map152.put("countryFlag", Integer.valueOf(R.drawable.somalia));
        map152.put("countryName", "Somalia");
        map152.put("countryCode", "+252");
        map152.put("countryId", "195");
        this.countries.add(map152);

        Map<String, Object> map154 = new HashMap<String, Object>();
        map154.put("countryFlag", Integer.valueOf(R.drawable.spain));
        map154.put("countryName", "Spain");
        map154.put("countryCode", "+34");
        map154.put("countryId", "198");
        this.countries.add(map154);

        Map<String, Object> map156 = new HashMap<String, Object>();
        map156.put("countryFlag", Integer.valueOf(R.drawable.srilanka));
        map156.put("countryName", "Sri Lanka");
        map156.put("countryCode", "+94");
        map156.put("countryId", "199");
        this.countries.add(map156);

        Map<String, Object> map158 = new HashMap<String, Object>();
        map158.put("countryFlag", Integer.valueOf(R.drawable.sudan));
        map158.put("countryName", "Sudan");
        map158.put("countryCode", "+249");
        map158.put("countryId", "200");
        this.countries.add(map158);

        Map<String, Object> map161 = new HashMap<String, Object>();
        map161.put("countryFlag", Integer.valueOf(R.drawable.sweden));
        map161.put("countryName", "Sweden");
        map161.put("countryCode", "+46");
        map161.put("countryId", "204");
        this.countries.add(map161);
        Map<String, Object> map162 = new HashMap<String, Object>();
        map162.put("countryFlag", Integer.valueOf(R.drawable.switzerland));
        map162.put("countryName", "Switzerland");
        map162.put("countryCode", "+41");
        map162.put("countryId", "205");
        this.countries.add(map162);
        Map<String, Object> map163 = new HashMap<String, Object>();
        map163.put("countryFlag", Integer.valueOf(R.drawable.syria));
        map163.put("countryName", "Syria");
        map163.put("countryCode", "+963");
        map163.put("countryId", "206");
        this.countries.add(map163);

        Map<String, Object> map166 = new HashMap<String, Object>();
        map166.put("countryFlag", Integer.valueOf(R.drawable.tanzania));
        map166.put("countryName", "Tanzania");
        map166.put("countryCode", "+255");
        map166.put("countryId", "209");
        this.countries.add(map166);
        Map<String, Object> map167 = new HashMap<String, Object>();
        map167.put("countryFlag", Integer.valueOf(R.drawable.thailand));
        map167.put("countryName", "Thailand");
        map167.put("countryCode", "+66");
        map167.put("countryId", "210");
        this.countries.add(map167);

        Map<String, Object> map169 = new HashMap<String, Object>();
        map169.put("countryFlag", Integer.valueOf(R.drawable.turkey));
        map169.put("countryName", "Turkey");
        map169.put("countryCode", "+90");
        map169.put("countryId", "217");
        this.countries.add(map169);

        Map<String, Object> map172 = new HashMap<String, Object>();
        map172.put("countryFlag", Integer.valueOf(R.drawable.ukraine));
        map172.put("countryName", "Ukraine");
        map172.put("countryCode", "+380");
        map172.put("countryId", "222");
        this.countries.add(map172);

        Map<String, Object> map174 = new HashMap<String, Object>();
        map174.put("countryFlag", Integer.valueOf(R.drawable.uganda));
        map174.put("countryName", "Uganda");
        map174.put("countryCode", "+256");
        map174.put("countryId", "221");
        this.countries.add(map174);

        Map<String, Object> map176 = new HashMap<String, Object>();
        map176.put("countryFlag", Integer.valueOf(R.drawable.unitedkingdom));
        map176.put("countryName", "United Kingdom");
        map176.put("countryCode", "+44");
        map176.put("countryId", "224");
        this.countries.add(map176);

        Map<String, Object> map177 = new HashMap<String, Object>();
        map177.put("countryFlag", Integer.valueOf(R.drawable.unitedstates));
        map177.put("countryName", "USA");
        map177.put("countryCode", "+1");
        // This id string equals the one on the Afganistan row, so countryId values are not unique
        // within the table.
        map177.put("countryId", "1");
        this.countries.add(map177);

        Map<String, Object> map180 = new HashMap<String, Object>();
        map180.put("countryFlag", Integer.valueOf(R.drawable.uzbekistan));
        map180.put("countryName", "Uzbekistan");
        map180.put("countryCode", "+998");
        map180.put("countryId", "228");
        this.countries.add(map180);

        Map<String, Object> map183 = new HashMap<String, Object>();
        map183.put("countryFlag", Integer.valueOf(R.drawable.vietnam));
        map183.put("countryName", "Vietnam");
        map183.put("countryCode", "+84");
        map183.put("countryId", "231");
        this.countries.add(map183);
        Map<String, Object> map184 = new HashMap<String, Object>();
        map184.put("countryFlag", Integer.valueOf(R.drawable.venezuela));
        map184.put("countryName", "Venezuela");
        map184.put("countryCode", "+58");
        map184.put("countryId", "230");
        this.countries.add(map184);

        Map<String, Object> map186 = new HashMap<String, Object>();
        map186.put("countryFlag", Integer.valueOf(R.drawable.yemen));
        map186.put("countryName", "Yemen");
        map186.put("countryCode", "+967");
        map186.put("countryId", "236");
        this.countries.add(map186);

        Map<String, Object> map188 = new HashMap<String, Object>();
        map188.put("countryFlag", Integer.valueOf(R.drawable.zambia));
        map188.put("countryName", "Zambia");
        map188.put("countryCode", "+260");
        map188.put("countryId", "238");
        this.countries.add(map188);
        Map<String, Object> map189 = new HashMap<String, Object>();
        map189.put("countryFlag", Integer.valueOf(R.drawable.zimbabwe));
        map189.put("countryName", "Zimbabwe");
        map189.put("countryCode", "+263");
        map189.put("countryId", "239");
        this.countries.add(map189);

        // Prints the row count to standard output, which Android routes to the log; after a reload
        // done without clearing, this count would have doubled.
        System.out.println("LIST " + this.countries.size());

        // Returns the field itself, so callers that assign the result back to countries, as
        // onCreate and the search watcher do, keep working on one list object.
        return this.countries;
    }

    /**
     * Builds the screen. It loads the table, derives the name list, installs the first adapters,
     * then wires the back button and the search box. Until the first keystroke the list shows
     * every row of countries, and a tap reads from countries because the search text is still
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView adds content, or Android throws;
        // calling it before super.onCreate meets that rule.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zone_select);
        this.zoneList = findViewById(R.id.listViewZone);
        this.searchEditText = findViewById(R.id.search_country);
        this.noCountries = findViewById(R.id.tv_no_country);
        this.mBackImageView = findViewById(R.id.zone_back);
        this.mTitleTextView = findViewById(R.id.zone_tittle);
        // countries starts empty on a new instance, so this single call yields each row once.
        this.countries = loadCountries();
        // Fills countriesNames in the same order as countries before the name adapter is built
        // from both.
        loadCountryNames(this.countries);
        this.adapter = new CountryAdapter(this ,this.countries);

        // The name adapter gets both the row adapter and the parallel name list; the two must
        // describe the same rows in the same order.
        CountryNameAdapter nameAdapter = new CountryNameAdapter(this.getApplicationContext(),getLayoutInflater(), adapter, countriesNames);
        this.zoneList.setAdapter(nameAdapter);


        // Shows either the list or the no-country label, based on the count the newly installed
        // adapter reports.
        if (this.zoneList.getCount() <= 0)
        {
            this.zoneList.setVisibility(View.GONE);
            this.noCountries.setVisibility(View.VISIBLE);
        }

        else
        {
            this.zoneList.setVisibility(View.VISIBLE);
            this.noCountries.setVisibility(View.GONE);
        }

        // finish without setResult leaves the result at RESULT_CANCELED with no data, so the
        // caller gets no country.
        this.mBackImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                finish();
            }
        });

        // Each text change rebuilds the visible rows on the UI thread by scanning the whole table
        // and replacing both adapters.
        this.searchEditText.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Only this callback does work. It runs once the text has already changed, so reading
            // searchEditText gives the same new text as s.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Log.i(ZoneSelectActivity.this.TAG, "Yes on touch up:" + ZoneSelectActivity.this.searchEditText.getText().toString());
                // Trimming makes a search of only spaces count as blank and show every row,
                // although the click handler tests the untrimmed text; the next comments show why
                // both still agree.
                String  eText = ZoneSelectActivity.this.searchEditText.getText().toString().trim();

                if(eText.equals(""))
                {
                    // A blank search resets all three lists and reloads the table. countries must
                    // be cleared first because loadCountries appends to it, and countriesNames is
                    // refilled just below from mTempCountriesList.
                    countries.clear();
                    mTempCountriesList.clear();
                    countriesNames.clear();
                    countries = loadCountries();
                    // mTempCountriesList now holds every row in table order, so whichever list the
                    // click handler picks, a position maps to the same country.
                    mTempCountriesList.addAll(countries);
                }
                else
                {
                    // Non-blank search: countries is left as it is and mTempCountriesList is
                    // refilled from it in table order.
                    mTempCountriesList.clear();
                    Map<String, Object> map = null;
                    for(int i =0; i < countries.size(); i++)
                    {
                        map = countries.get(i);
                        String              name = "";

                        for (Map.Entry<String, Object> entry : map.entrySet())
                        {
                            String countryName = entry.getKey();
                            System.out.println("value of key : " + countryName);
                            if (countryName.equals("countryName"))
                            {
                                name = String.valueOf(entry.getValue());
                            }
                        }

                        // Case-insensitive substring match on the name only, not the code. The
                        // text GER becomes ger and keeps Algeria, Germany, Niger and Nigeria, in
                        // that table order.
                        if (name.toLowerCase().contains(eText.toLowerCase()))
                        {
                            mTempCountriesList.add(map);
                        }
                    }
                }
                // Names are rebuilt from the filtered rows before the adapters are replaced, so
                // the new name adapter receives a list aligned with its rows.
                loadCountryNames(mTempCountriesList);
                // The new adapter holds mTempCountriesList itself, not a copy, so the next
                // search's clear and refill change what this adapter sees.
                adapter = new CountryAdapter(ZoneSelectActivity.this, mTempCountriesList);
                CountryNameAdapter nameAdapter = new CountryNameAdapter(ZoneSelectActivity.this.getApplicationContext(),
                        getLayoutInflater(), adapter, countriesNames);
                // Setting a new adapter makes the ListView show the new rows; the previous pair of
                // adapters is no longer used by the list.
                zoneList.setAdapter(nameAdapter);

                // A search that matches no name, such as xyz, leaves zero rows, so the label
                // replaces the list until the text changes again.
                if (zoneList.getCount() <= 0)
                {
                    noCountries.setVisibility(View.VISIBLE);
                    zoneList.setVisibility(View.GONE);
                }
                else
                {
                    zoneList.setVisibility(View.VISIBLE);
                    noCountries.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Row adapter over a list of country maps. getView binds each row's name and flag and attaches
     * the tap handler that returns the choice, and getFilter hands out a Filter that installs new
     * adapters over the matching rows. As an inner class it reads and replaces the activity's
     * fields directly.
     */
    public class CountryAdapter extends BaseAdapter implements Filterable
    {
        LayoutInflater inflater = null;
        /**
         * One filter instance per adapter; getFilter always returns this same object.
         */
        CountryFilter filter = new CountryFilter();
        /**
         * Held by reference, not copied, so changes made to this list elsewhere show up at the
         * next getCount or getView.
         */
        List<Map<String, Object>> items;
        Context context;

        public CountryAdapter(Context context, List<Map<String, Object>> items)
        {
            this.items = items;
            this.context = context;
            // The layout inflater comes from the given context; every caller here passes the
            // activity.
            inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        /**
         * A null or empty list counts as zero rows; otherwise the count is the list size, which
         * bounds the positions getView is asked for.
         */
        public int getCount()
        {
            int count = 0;
            if (this.items == null || this.items.size() <= 0)
            {
                count = 0;
            } else
            {
                count = this.items.size();
            }
            return count;
        }

        public Filter getFilter()
        {
            return this.filter;
        }

        /**
         * Returns the boxed position, not the row map; the row data is read from items or from the
         * activity's lists.
         */
        public Object getItem(int position)
        {
            return Integer.valueOf(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Binds one row from items and, on every bind, sets a new click listener that captures
         * this position, so a recycled view always reports the row it currently shows.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // This new holder is used only for a newly inflated view; a recycled view brings its
            // own holder in its tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null)
            {
                // Inflated with no parent, so the inflater does not apply the layout parameters
                // declared on zone_adapter's root view.
                convertView = inflater.inflate(R.layout.zone_adapter, null);
                holder.name = convertView.findViewById(R.id.tv_zone_adapter);
                holder.image = convertView.findViewById(R.id.flag_img);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = "";
            String              code = "";
            int                 image = 0;

            // position is always below getCount, because the ListView asks only for rows the
            // adapter reports.
            Map<String, Object> map = items.get(position);
            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                System.out.println("value of :" +position);

                String countryName = entry.getKey();
                System.out.println("value of key : " + countryName);
                if (countryName.equals("countryCode"))
                {
                    code = String.valueOf(entry.getValue());
                    System.out.println("inside countryCode : " + code);

                }
                if (countryName.equals("countryFlag"))
                {
                    // countryFlag must be an Integer, or this cast throws ClassCastException. A
                    // row without the key keeps image at 0, and setBackgroundResource(0) then
                    // removes the background.
                    image = ((Integer)(entry.getValue())).intValue();
                    System.out.println("inside countryFlag : " + image);

                }
                if (countryName.equals("countryName"))
                {
                    name = String.valueOf(entry.getValue());
                    System.out.println("inside countryName : " + name +"\n");
                }

                // countryId is read only for this log line; it is not shown in the row and not
                // returned.
                if (countryName.equals("countryId"))
                {
                    String countryId = String.valueOf(entry.getValue());
                    System.out.println("inside countryNamee : " + countryId +"\n");
                }

            }

            holder.name.setText(name);
            // The flag is set as the view's background, not its image source, so it is stretched
            // to fill the view's bounds.
            holder.image.setBackgroundResource(image);

            // The tapped row is looked up in the activity's lists, not in this adapter's items, so
            // those lists must hold the rows on screen in the same order.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // With text of only spaces this still selects mTempCountriesList, which the
                    // watcher has filled with every row, so the tapped position stays correct.
                    String searchText = ZoneSelectActivity.this.searchEditText.getText().toString();
                    String code = "";
                    String name = "";
                    int flag = 0;
                    Map<String, Object> map = null;
                    // The list that a row position indexes into depends on the raw, untrimmed
                    // search text. Empty text reads from countries; any other text reads from
                    // mTempCountriesList. Both lists hold rows in the displayed order, so position
                    // resolves to the row the user tapped.
                    if (searchText.equals("")) {
                        map = countries.get(position);
                    } else {
                        Log.i(TAG, "mTempCountriesList size: " + mTempCountriesList.size() + " , countriesNames size: " + countriesNames.size());
                        map = mTempCountriesList.get(position);
                    }

                    // The same key scan as in getView, this time collecting code, flag and name
                    // for the result; countryId is ignored here.
                    for (Map.Entry<String, Object> entry : map.entrySet())
                    {
                        System.out.println("value of :" +position);

                        String countryName = entry.getKey();
                        System.out.println("value of key : " + countryName);
                        if (countryName.equals("countryCode"))
                        {
                            code = String.valueOf(entry.getValue());
                            System.out.println("inside countryCode : " + code);

                        }
                        if (countryName.equals("countryFlag"))
                        {
                            flag = ((Integer)(entry.getValue())).intValue();
                            System.out.println("inside countryFlag : " + flag);

                        }
                        if (countryName.equals("countryName"))
                        {
                            name = String.valueOf(entry.getValue());
                            System.out.println("inside countryName : " + name +"\n");
                        }
                    }

                    Log.i("ZoneSelect", "CountryCode: " + code);

                    // The result holds CountryCode and CountryName as strings and CountryFlag as
                    // an int drawable id; tapping India, for example, returns +91, India and the
                    // id of the india drawable.
                    Intent intent = new Intent();
                    intent.putExtra("CountryCode", code);
                    intent.putExtra("CountryName", name);
                    intent.putExtra("CountryFlag", flag);
                    // setResult comes before finish so that RESULT_OK and this intent are
                    // delivered to the activity that started the picker.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Filter over the enclosing adapter's items. Android's Filter runs performFiltering on a
         * worker thread and publishResults on the UI thread, so only publishResults touches views
         * and adapters.
         */
        public class CountryFilter extends Filter
        {
            protected FilterResults performFiltering(CharSequence constraint)
            {
                Log.i(ZoneSelectActivity.this.TAG, "Search entered text: " +constraint);
                FilterResults results = new FilterResults();

                // A null or empty constraint is treated as no filter and returns the whole items
                // list itself, not a copy.
                if ((constraint != null) && (constraint.toString().length() > 0))
                {
                    String searchText = constraint.toString().toLowerCase();
                    List matches = new ArrayList();
                    int i = 0;
                    while(true)
                    {
                        if (i >= items.size()) {
                            break;
                        }
                        // Matches against the map's toString, which for a HashMap lists every key
                        // and value. The text is therefore also compared with codes, ids, flag ids
                        // and key names: +91 keeps India, and country keeps every row.
                        if (items.get(i).toString().toLowerCase().contains(searchText.toLowerCase())) {
                            matches.add(items.get(i));
                        }
                        i += 1;
                    }

                    // count mirrors the match total; publishResults reads only values.
                    results.count = matches.size();
                    results.values = matches;
                }
                else {
                    // Locks on this filter object while reading the size and reference of items.
                    synchronized (this) {
                        results.count = items.size();
                        results.values = items;
                    }

                }

                return results;
            }

            /**
             * Receives the list chosen by performFiltering on the UI thread; if values is null the
             * screen is left as it is.
             */
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                List matches = (List)results.values;

                if (matches != null)
                {
                    if (matches.size() > 0)
                    {

                        // A new adapter is built over the matches and the names are rebuilt from
                        // them, so the name adapter's list lines up with its rows. The click
                        // handler still reads countries or mTempCountriesList, and this path
                        // changes neither.
                        adapter = new CountryAdapter(ZoneSelectActivity.this, matches);
                        loadCountryNames(matches);
                        CountryNameAdapter nameAdapter = new CountryNameAdapter(ZoneSelectActivity.this.getApplicationContext(),getLayoutInflater(), adapter, countriesNames);
                        zoneList.setAdapter(nameAdapter);

                        zoneList.setVisibility(View.VISIBLE);
                        noCountries.setVisibility(View.GONE);
                    }
                    else
                    {
                        // With no matches the adapters are still replaced and the list is hidden
                        // behind the label; countriesNames is passed on as it is, without being
                        // rebuilt.
                        adapter = new CountryAdapter(ZoneSelectActivity.this, matches);

                        CountryNameAdapter nameAdapter = new CountryNameAdapter(ZoneSelectActivity.this.getApplicationContext(),getLayoutInflater(), adapter, countriesNames);
                        zoneList.setAdapter(nameAdapter);
                        zoneList.setVisibility(View.GONE);
                        noCountries.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        /**
         * Caches a row's name and flag views in the row view's tag, so a recycled row skips
         * findViewById.
         */
        public class ViewHolder
        {
            TextView name;
            ImageView image;
            public ViewHolder(){}

        }
    }
}
