/*
 * Builds a three-wheel region picker from the JSON array in the raw resource city.json. Each
 * province object holds a "name" and a "city" array, each city a "name" and an "area" array, and
 * each area a "name" and a "zip". The province, city and area fields hold the current indexes into
 * that tree. showCities refills the city wheel and then calls showAreas, which refills the
 * district wheel. Ending a drag on a wheel updates the indexes, and getSelect and getSelectZip
 * read the chosen entries back from the tree.
 */
package ipd.zcalliance.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import ipd.zcalliance.merchants.R;

/**
 * Province / city / district picker: three linked wheels over the region list in res/raw/city.json.
 * Picking a province refills the cities, picking a city refills the districts.
 */
public class CityPicker extends LinearLayout {
    /**
     * Parsed once in the constructor; every later lookup walks down from it by index.
     */
    private JSONArray provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView areaWheel;
    /**
     * Indexes into provinces, into that province's "city" array and into that city's "area" array;
     * they always match what each wheel was last told to show.
     */
    private int province, city, area;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        InputStream in = getResources().openRawResource(R.raw.city);
        try {
            // The "\A" delimiter makes Scanner return the whole resource as one token; a
            // JSONException is rethrown unchecked, so a malformed file stops the view from being
            // built.
            provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Added in this order, so the wheels sit left to right as province, city and district.
        provinceWheel = addWheel(context);
        cityWheel = addWheel(context);
        areaWheel = addWheel(context);
        provinceWheel.setData(names(provinces));
        // Fills the cities of the first province and, through showAreas, the districts of that
        // province's first city.
        showCities(0);
        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Ending on the province already shown does nothing, so the chosen city and
                // district are kept.
                if (id != province) {
                    showCities(id);
                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (id != city) {
                    showAreas(id);
                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        areaWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Districts have nothing below them, so only the index is recorded.
                area = id;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context, null);
        // Width 0 with weight 1 gives each of the three wheels an equal share of the row.
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    private void showCities(int index) {
        province = index;
        cityWheel.setData(names(provinces.optJSONObject(province).optJSONArray("city")));
        // The city wheel's setData has reset its selection to 0, so the districts of city 0 are
        // the ones to show.
        showAreas(0);
    }

    private void showAreas(int index) {
        city = index;
        // WheelView.setData resets the wheel to item 0, so area is reset to match.
        area = 0;
        areaWheel.setData(names(cities().optJSONObject(city).optJSONArray("area")));
    }

    private JSONArray cities() {
        return provinces.optJSONObject(province).optJSONArray("city");
    }

    /**
     * Turns a region array into the list of labels a wheel shows, in the same order, so wheel
     * positions equal JSON indexes.
     */
    private static ArrayList<String> names(JSONArray array) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.optJSONObject(i).optString("name"));
        }
        return names;
    }

    /**
     * Returns the province, city and district names in that order.
     */
    public ArrayList<String> getSelect() {
        JSONArray areas = cities().optJSONObject(city).optJSONArray("area");
        ArrayList<String> select = new ArrayList<String>();
        select.add(provinces.optJSONObject(province).optString("name"));
        select.add(cities().optJSONObject(city).optString("name"));
        select.add(areas.optJSONObject(area).optString("name"));
        return select;
    }

    /**
     * Reads the "zip" of the selected district.
     */
    public String getSelectZip() {
        return cities().optJSONObject(city).optJSONArray("area").optJSONObject(area).optString("zip");
    }
}
