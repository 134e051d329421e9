// Stand-in for the CityPicker widget library (not served by any registry here): a bottom dialog
// with a 取消 / title / 确定 bar over scrolling province, city and district columns. The areas come
// from citypicker_areas.txt on the class path (one "province|city|district,..." line per city).
// 确定 reports the chosen names; picking a province or city refills the columns to its right.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tapping a row is the only way to change a column's value in this stub. In the library, each
 * column is a wheel, and its value is whichever row scrolling leaves in the middle.
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    // A cyclic column repeats its names this many times and starts in the middle.
    private static final int LOOPS = 200;
    private static Map<String, Map<String, List<String>>> areas;

    private final Builder builder;
    private final Dialog dialog;
    private final int itemHeight;
    private final Column provinces;
    private final Column cities;
    private final Column districts;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (builder.itemPadding * density);
        itemHeight = (int) (builder.textSize * 1.6f * context.getResources().getDisplayMetrics().scaledDensity) + 2 * padding;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        TextView cancel = barText("取消", builder.cancelTextColor, (int) (12 * density));
        TextView title = barText(builder.title, "#333333", (int) (12 * density));
        TextView confirm = barText("确定", builder.confirTextColor, (int) (12 * density));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        provinces = new Column(builder.provinceCyclic);
        cities = new Column(builder.cityCyclic);
        districts = new Column(builder.districtCyclic);
        columns.addView(provinces.listView, columnParams());
        columns.addView(cities.listView, columnParams());
        if (!builder.onlyShowProvinceAndCity) {
            columns.addView(districts.listView, columnParams());
        }
        root.addView(columns);

        provinces.setItems(new ArrayList<>(areas().keySet()), builder.province);
        fillCities(builder.city, builder.district);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    if (CityPicker.this.builder.onlyShowProvinceAndCity) {
                        listener.onSelected(provinces.value(), cities.value());
                    } else {
                        listener.onSelected(provinces.value(), cities.value(), districts.value());
                    }
                }
            }
        });
    }

    private TextView barText(String text, String color, int padding) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private LinearLayout.LayoutParams columnParams() {
        return new LinearLayout.LayoutParams(0, itemHeight * builder.visibleItemsCount, 1);
    }

    private void fillCities(String city, String district) {
        cities.setItems(new ArrayList<>(areas().get(provinces.value()).keySet()), city);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        districts.setItems(areas().get(provinces.value()).get(cities.value()), district);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private static synchronized Map<String, Map<String, List<String>>> areas() {
        if (areas == null) {
            Map<String, Map<String, List<String>>> map = new LinkedHashMap<>();
            try (InputStream in = CityPicker.class.getResourceAsStream("/citypicker_areas.txt");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] parts = line.trim().split("\\|");
                    Map<String, List<String>> cityMap = map.get(parts[0]);
                    if (cityMap == null) {
                        cityMap = new LinkedHashMap<>();
                        map.put(parts[0], cityMap);
                    }
                    cityMap.put(parts[1], Arrays.asList(parts[2].split(",")));
                }
            } catch (IOException e) {
                throw new IllegalStateException("citypicker_areas.txt unreadable", e);
            }
            areas = map;
        }
        return areas;
    }

    /**
     * One scrolling column; the tapped row becomes its value and refills the columns to its right.
     */
    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {
        final ListView listView;
        final boolean cyclic;
        List<String> items = new ArrayList<>();
        int selected;

        Column(boolean cyclic) {
            this.cyclic = cyclic;
            listView = new ListView(builder.context);
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(this);
            listView.setOnItemClickListener(this);
        }

        void setItems(List<String> items, String wanted) {
            this.items = items;
            selected = Math.max(0, items.indexOf(wanted));
            notifyDataSetChanged();
            listView.setSelection(cyclic ? items.size() * (LOOPS / 2) + selected : selected);
        }

        String value() {
            return items.get(selected);
        }

        @Override
        public int getCount() {
            // A cyclic column repeats its names only LOOPS times, so a long enough scroll reaches
            // an end. The library's cyclic wheel wraps around without end.
            return cyclic ? items.size() * LOOPS : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(builder.context);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                view.setTextSize(builder.textSize);
                view.setTextColor(builder.textColor);
            }
            int index = position % items.size();
            view.setText(items.get(index));
            view.setTypeface(null, index == selected ? Typeface.BOLD : Typeface.NORMAL);
            view.setBackgroundColor(index == selected ? 0xFFEEEEEE : Color.TRANSPARENT);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selected = position % items.size();
            notifyDataSetChanged();
            if (this == provinces) {
                fillCities(null, null);
            } else if (this == cities) {
                fillDistricts(null);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "选择地区";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
