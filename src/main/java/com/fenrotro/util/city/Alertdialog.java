/*
 * Builds a modal province/city/area picker and shows it as soon as it is constructed. The region
 * tree is loaded first into mapdata. Three text views then show the current selection, and each
 * opens a list dialog for its level. Choosing a province or a city resets the levels below it
 * through selectProvince and selectCity, which keeps the three texts a valid path in mapdata. The
 * confirm button joins the three texts into the target TextView; cancel closes the dialog without
 * changing it.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kuaidiok.xinde88.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 省/市/区选择，构造时即弹出。地区表来自随应用发布的 res/raw/areas.json。
 * 确定后把 "省/市/区" 写入 views；current 为 "省/市/区" 时预先选中，否则选第一项。
 */
public class Alertdialog {

	Dialog dialog;
	private TextView province_spinner;
	private TextView city_spinner;
	private TextView area_spinner;
	TextView queding, quxiao;
	TextView dialog_title;

	/** 省 -> (市 -> 区列表)，保持文件中的顺序 */
	private LinkedHashMap<String, LinkedHashMap<String, List<String>>> mapdata = new LinkedHashMap<String, LinkedHashMap<String, List<String>>>();

	public Alertdialog(final Context context, String title, final TextView views, Display display, String current) {
		// All three pickers use the same mask_dialog style.
		this.dialog = new Dialog(context, R.style.mask_dialog);

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.area_dialog, null);
		// The width is 90% of the display width passed in by the caller.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9),
				LinearLayout.LayoutParams.MATCH_PARENT));

		dialog.setFeatureDrawableAlpha(0, 0);

		dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(title);

		// This must run before the initial selection below, which reads mapdata.
		this.InitAreas(context);

		province_spinner = (TextView) layout.findViewById(R.id.province_spinner);
		city_spinner     = (TextView) layout.findViewById(R.id.city_spinner);
		area_spinner     = (TextView) layout.findViewById(R.id.area_spinner);
		queding          = (TextView) layout.findViewById(R.id.queding);
		quxiao           = (TextView) layout.findViewById(R.id.quxiao);

		// 当前值在表中时选中它，否则选第一个省
		String[] parts = current == null ? new String[0] : current.split("/");
		// All three parts must exist at their levels. For example, a current value of "A/B" splits
		// into 2 parts, and an empty string gives 1 part; both fall through to the first province.
		if (parts.length == 3 && mapdata.containsKey(parts[0])
				&& mapdata.get(parts[0]).containsKey(parts[1])
				&& mapdata.get(parts[0]).get(parts[1]).contains(parts[2])) {
			province_spinner.setText(parts[0]);
			city_spinner.setText(parts[1]);
			area_spinner.setText(parts[2]);
		} else if (mapdata.size() > 0) {
			// This also fills in that province's first city and that city's first area.
			selectProvince(mapdata.keySet().iterator().next());
		}

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the region file could not be read, the spinners hold no valid path, so the
				// target view is left unchanged.
				if (mapdata.size() > 0) {
					views.setText(province_spinner.getText().toString() + "/"
							+ city_spinner.getText().toString() + "/"
							+ area_spinner.getText().toString());
				}
				dialog.dismiss();
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		province_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Provinces are listed in file order, because mapdata is a LinkedHashMap.
				final String[] proarray = mapdata.keySet().toArray(new String[mapdata.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_pyd);
				builder.setItems(proarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						selectProvince(proarray[pos]);
					}
				});
				builder.create().show();
			}
		});

		city_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cities are found from the province text on screen, so the list always matches
				// the current province. A null result means the text is not a key in mapdata.
				LinkedHashMap<String, List<String>> cities = mapdata.get(province_spinner.getText().toString());
				if (cities == null) {
					Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
					return;
				}
				final String[] cityarray = cities.keySet().toArray(new String[cities.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.area_sel_city);
				builder.setItems(cityarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						// The province is passed again so selectCity can resolve this city within
						// it.
						selectCity(province_spinner.getText().toString(), cityarray[pos]);
					}
				});
				builder.create().show();
			}
		});

		area_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, List<String>> cities = mapdata.get(province_spinner.getText().toString());
				// The lookup runs through both levels. A missing province or a missing city both
				// end in the same toast.
				List<String> areas = cities == null ? null : cities.get(city_spinner.getText().toString());
				if (areas == null) {
					Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
					return;
				}
				final String[] areaarray = areas.toArray(new String[areas.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.area_sel_area);
				builder.setItems(areaarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						area_spinner.setText(areaarray[pos]);
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * 选中一个省，市、区跟着换成它的第一项。
	 */
	private void selectProvince(String province) {
		province_spinner.setText(province);
		// The map never holds a province without cities, because InitAreas skips those, so next()
		// always has a city to return.
		LinkedHashMap<String, List<String>> cities = mapdata.get(province);
		selectCity(province, cities.keySet().iterator().next());
	}

	/**
	 * 选中一个市，区跟着换成它的第一项。
	 */
	private void selectCity(String province, String city) {
		city_spinner.setText(city);
		List<String> areas = mapdata.get(province).get(city);
		// An empty area list is allowed and shows an empty area text.
		area_spinner.setText(areas.size() > 0 ? areas.get(0) : "");
	}

	/**
	 * 读取 res/raw/areas.json：[{name, city:[{name, area:[...]}]}]。读不出时 mapdata 为空。
	 */
	private void InitAreas(Context context) {
		// The map is emptied first, so a repeated load never mixes in old data.
		mapdata.clear();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.areas);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			try {
				// The whole raw resource is read into memory before parsing, 4096 bytes at a time.
				while ((len = in.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
			} finally {
				in.close();
			}

			// The file is decoded as UTF-8 and parsed as one top-level JSON array.
			JSONArray provinces = new JSONArray(bos.toString("UTF-8"));
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				JSONArray jcities = province.getJSONArray("city");
				LinkedHashMap<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
				for (int j = 0; j < jcities.length(); j++) {
					JSONObject city = jcities.getJSONObject(j);
					JSONArray jareas = city.getJSONArray("area");
					List<String> areas = new ArrayList<String>();
					for (int k = 0; k < jareas.length(); k++) {
						areas.add(jareas.getString(k));
					}
					cities.put(city.getString("name"), areas);
				}
				// Provinces with no cities are left out; selectProvince depends on this.
				if (cities.size() > 0) {
					mapdata.put(province.getString("name"), cities);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mapdata.clear();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
