/*
 * Lays out one flat ListView made of an optional located-city block, an optional hot-city grid and
 * lettered groups of cities. The constructor counts the rows and records every header position
 * with its title. getItemViewType and getView then classify each position by that record and by
 * the fixed positions 1 and 3. getCity maps a city row back to its group by a binary search over
 * the header positions. Taps on any city reach the one registered listener, and
 * getPositionFromSection lets an index bar jump to a header by its label.
 */
package com.mpaas.nebula.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDataAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Labels in display order; "当前" and "热门" come first when those blocks exist, then letters.
     */
    private final List<String> cityInitialLetters;
    private final City locatedCity;
    private final List<City> hotCities;
    private final Map<String, List<City>> cities;
    /**
     * Header position to displayed title; sectionPositions below maps index-bar label to header
     * position.
     */
    private final Map<Integer, String> sections = new HashMap<>();
    private final Map<String, Integer> sectionPositions = new HashMap<>();
    /**
     * Ascending header positions of the lettered groups, searched by getCity.
     */
    private final int[] sortIndices;
    // 控制总数量
    private int totalCount;

    /**
     * Values must stay in 0..TYPE_COUNT-1, as BaseAdapter requires of getItemViewType.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_LOCATED = 3;
    private static final int TYPE_COUNT = 4;

    /**
     * Zero means the cell keeps the width from its layout file.
     */
    private int hotCityCellWidth = 0;

    public interface OnCitySelectedListener {
        void onCitySelected(City city);
    }

    private OnCitySelectedListener listener;

    /**
     * locatedCity 和 hotCities 可以为空
     *
     * @param context
     * @param locatedCity
     * @param hotCities
     * @param cityInitialLetters 含定位和热门城市的标签
     * @param cities
     */
    public CityDataAdapter(Context context, City locatedCity, List<City> hotCities, List<String> cityInitialLetters, Map<String, List<City>> cities) {
        this.context = context;
        this.locatedCity = locatedCity;
        this.hotCities = hotCities;
        this.cities = cities;
        this.cityInitialLetters = cityInitialLetters;
        // Precondition: cityInitialLetters holds one label for the located block exactly when
        // locatedCity is non-null, and one for the hot block exactly when hotCities is non-null.
        // The rest are letters, so the array gets one slot per letter; for example
        // ["当前","热门","A","B"] with both blocks gives length 2.
        totalCount = computeTotalCount();
        int length = cityInitialLetters.size();
        if (locatedCity != null) {
            length--;
        }
        if (hotCities != null) {
            length--;
        }
        sortIndices = new int[length];
        buildSections();
    }

    /**
     * Each optional block takes two rows, a header and one grid row, and each group takes a header
     * plus one row per city. Example: both blocks, A with 3 cities, B with 2 gives 2+2+(1+3)+(1+2)
     * = 11. Every key of cities is counted, so the keys must all appear in cityInitialLetters to
     * agree with buildSections.
     */
    private int computeTotalCount() {
        int total = 0;
        if (locatedCity != null) {
            total += (1 + 1);
        }
        if (hotCities != null) {
            total += (1 + 1);
        }
        if (cities != null) {
            total += cities.keySet().size();
            for (List<City> cityList : cities.values()) {
                total += cityList.size();
            }
        }
        return total;
    }

    /**
     * 建立section
     */
    private void buildSections() {
        // Example with both blocks: header 0, located grid 1, hot header 2, hot grid 3, "A" header
        // 4 with cities at 5–7, "B" header 8.
        int startIndex = 0;

        if (locatedCity != null) {
            // The title text differs from the sectionPositions key "当前", which matches the label
            // the activity passes to the index bar.
            sections.put(startIndex, "你所在的地区");
            sectionPositions.put("当前", startIndex);
            startIndex += 2;
        }

        if (hotCities != null) {
            sections.put(startIndex, "热门城市");
            sectionPositions.put("热门", startIndex);
            startIndex += 2;
        }

        int i = 0;
        // Letters with no group get no header, so getPositionFromSection returns 0 for them.
        for (String letter : cityInitialLetters) {
            if (cities.containsKey(letter)) {
                sections.put(startIndex, letter);
                sectionPositions.put(letter, startIndex);
                sortIndices[i++] = startIndex;
                // 跳过本段标题和所有城市项
                startIndex += cities.get(letter).size() + 1;
            }
        }
        // Slots of letters without cities stay last, so the array keeps ascending.
        Arrays.fill(sortIndices, i, sortIndices.length, Integer.MAX_VALUE);
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class VH {
        public TextView tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; ListView recycles per view type, so a
        // recycled view always matches viewType.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == TYPE_SECTION) {
                convertView = inflater.inflate(R.layout.item_section, parent, false);
                VH vh = new VH();
                vh.tv = convertView.findViewById(R.id.text);
                convertView.setTag(vh);
            } else if (viewType == TYPE_ITEM) {
                convertView = inflater.inflate(R.layout.item_city, parent, false);
                VH vh = new VH();
                vh.tv = convertView.findViewById(R.id.city);
                convertView.setTag(vh);
            } else if (viewType == TYPE_HOT || viewType == TYPE_LOCATED) {
                // Grids are filled once when created; later binds do not rebuild the hot grid.
                if (isHotCities(position)) {
                    convertView = createGridLayout(parent, hotCities);
                } else {
                    convertView = createGridLayout(parent, Collections.singletonList(locatedCity));
                }
            }
        }

        if (viewType == TYPE_SECTION) {
            final String section = getSection(position);
            VH vh = (VH) convertView.getTag();
            vh.tv.setText(section);
        } else if (viewType == TYPE_ITEM) {
            final City city = getCity(position);
            if (city != null) {
                VH vh = (VH) convertView.getTag();
                vh.tv.setText(city.name);
                // The listener is set again on every bind because a recycled row shows a different
                // city.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        invokeCitySelected(city);
                    }
                });
            }
        } else if (viewType == TYPE_LOCATED) {
            // The located name changes as locating progresses, so the first grid cell's text is
            // rewritten on every bind.
            if (isLocatedCity(position)) {
                GridLayout gl = convertView.findViewById(R.id.gridLayout);
                TextView textView = gl.getChildAt(0).findViewById(R.id.text);
                textView.setText(locatedCity.name);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int pos) {
        // Headers are checked first because positions 0 and 2 can be headers while 1 and 3 never
        // are.
        if (isSection(pos)) {
            return TYPE_SECTION;
        }

        if (isHotCities(pos)) {
            return TYPE_HOT;
        }

        if (isLocatedCity(pos)) {
            return TYPE_LOCATED;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    private boolean isSection(int pos) {
        return sections.containsKey(pos);
    }

    private String getSection(int pos) {
        return sections.get(pos);
    }

    private boolean isHotCities(int pos) {
        if (locatedCity == null) {
            // Without a located block the hot grid follows its header at 1; with one it sits at 3,
            // after the located header and row.
            return (hotCities != null) && (pos == 1);
        } else {
            return (hotCities != null) && (pos == 3);
        }
    }

    /**
     * 查找列表位置对应的城市
     *
     * @param pos
     * @return pos为段标题时返回null，否则返回对应的城市
     */
    private City getCity(int pos) {
        // Header positions are found and give null. For another position, -p-1 is the insertion
        // point and one less is the last header before it. Example with sortIndices [4, 8]: pos 6
        // gives p = -2, index 0, header 4, idxInSection 6-4-1 = 1, the second "A" city.
        int p = Arrays.binarySearch(sortIndices, pos);
        if (p >= 0) {
            return null;
        }
        int section = sortIndices[-p - 1 - 1];

        // 将pos相对于对应字段的位置
        int idxInSection = pos - section - 1;
        MPLogger.debug("Adapter", "pos " + pos + " section " + section + " idx " + idxInSection);
        return cities.get(sections.get(section)).get(idxInSection);
    }

    private boolean isLocatedCity(int pos) {
        return (locatedCity != null) && (pos == 1);
    }

    public int getPositionFromSection(String section) {
        // Unknown labels scroll to the top.
        if (sectionPositions.containsKey(section)) {
            return sectionPositions.get(section);
        }
        return 0;
    }

    private View createGridLayout(ViewGroup parent, final List<City> cities) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.item_hotcities, parent, false);
        GridLayout gridLayout = convertView.findViewById(R.id.gridLayout);
        // Three columns; the row count is size/3+1, so 7 cities give 3 rows.
        gridLayout.setColumnCount(3);
        gridLayout.setUseDefaultMargins(true);
        gridLayout.setRowCount(cities.size() / 3 + 1);
        for (final City city : cities) {
            View v = inflater.inflate(R.layout.item_hot_city, parent, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    invokeCitySelected(city);
                }
            });

            TextView tv = v.findViewById(R.id.text);
            // The width applies only after the activity has measured the list and set it.
            if (hotCityCellWidth != 0) {
                tv.getLayoutParams().width = hotCityCellWidth;
            }
            tv.setText(city.name);
            gridLayout.addView(v);
        }
        return convertView;
    }

    private void invokeCitySelected(City city) {
        // Without a listener, taps are ignored.
        if (listener != null) {
            listener.onCitySelected(city);
        }
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public void setHotCityCellWidth(int width) {
        this.hotCityCellWidth = width;
    }
}
