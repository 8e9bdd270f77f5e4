/*
 * Shows a picker dialog built from scrolling wheels for one profile value, chosen by a numeric
 * type: height (1), an option from a label list (2), a birth date (3), a province and city (4), an
 * option from a string array (5) or an entry from a plain list (6). Callers construct it, may call
 * setMode, setCallback and setValue, and then call setData, which stores the data and type and
 * builds the wheels at once. Wheel listeners write the current choice into shared fields such as
 * height, income, birthday, provinceName, cityName and selectedValue. The OK button reads the
 * field for the current type and either passes it to the callback or sends it through saveValue.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.bean.CityModel;
import com.zenvidor.hongyan.android.function.mine.bean.ProvinceModel;
import com.zenvidor.hongyan.android.function.mine.util.RegionXmlParser;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.function.mine.view.wheelview.WheelView;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import java.io.InputStream;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class InfoPickerDialog
        extends Dialog {
    private Context context;
    /**
     * Receives the chosen value directly for types 5 and 6 and in mode 2; otherwise it is handed
     * to FormRequest. It must be set before OK is tapped on any of these paths.
     */
    com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback callback;
    /**
     * Only the value 2 matters to saveValue: it skips the request and calls the callback instead.
     */
    private int mode = 1;
    /**
     * Set by setData and read by the OK handler to pick which field to submit and under which key.
     */
    private int pickerType = 1;
    private WheelView heightWheel;
    private WheelView incomeWheel;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private LinearLayout pickerContainer;
    private TextView cancelView;
    private TextView okView;
    private LayoutInflater inflater = null;
    /**
     * Its layout depends on the type. Type 1 uses element 0 for the current height; type 2 uses
     * element 0 for the current label and element 1 for an ArrayList of labels; type 3 uses
     * element 0 for a date; type 4 uses elements 0 and 1 for province and city, or is empty; type
     * 5 uses element 0 for a String[] of options and element 1 for the current option; type 6
     * holds the list entries themselves.
     */
    private List<Object> pickerData;
    View pickerView = null;
    /**
     * The default 170 matches wheel item 20 (150 + 20), which is selected when no height is
     * supplied.
     */
    public int height = 170;
    /**
     * Holds a one-based wheel position as a string, not a label. For example, wheel item 2 gives
     * "3".
     */
    public String income = "3";
    public String birthday = "1991-11-11";
    public String age = null;
    /**
     * Runs during construction, before the constructor body, and gives the sign for the default
     * birthday of 11 November.
     */
    public String constellation = getConstellation(11, 11);

    /**
     * Maps each province name to its city names. loadProvinceData fills it, and updateCityWheel
     * and provinceListener read it.
     */
    private Map<String, String[]> cityMap = new HashMap();

    private String[] provinceNames;
    public String provinceName = ResourceUtils.getString(R.string.str_guangdong);
    public String cityName = ResourceUtils.getString(R.string.str_guangzhou);
    private List<String> cityNames;
    private WheelView provinceWheel;
    private WheelView cityWheel;

    /**
     * Initial wheel positions for type 4. loadProvinceData overwrites them when the incoming
     * province or city name matches an entry.
     */
    private int provinceIndex = 4;
    private int cityIndex = 2;

    private WheelView optionWheel;
    private WheelView listWheel;
    /**
     * Type 6 result. It starts as initialValue.toString() and is replaced when the list wheel
     * stops scrolling.
     */
    public String selectedValue;
    /**
     * Set by setValue and read while setData builds a type 6 picker. It must therefore be set
     * first and must be non-null, because toString is called on it.
     */
    private Object initialValue;

    /**
     * Cancel only dismisses. OK submits the field that matches pickerType and leaves the dialog
     * open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismiss();
                    break;
                case R.id.tv_ok:
                    if (InfoPickerDialog.this.pickerType == 1) {
                        InfoPickerDialog.this.saveValue("height", String.valueOf(InfoPickerDialog.this.height));
                    } else if (InfoPickerDialog.this.pickerType == 2) {
                        InfoPickerDialog.this.saveValue("income", InfoPickerDialog.this.income);
                    } else if (InfoPickerDialog.this.pickerType == 3) {
                        InfoPickerDialog.this.saveValue("birthday", InfoPickerDialog.this.birthday);
                    } else if (InfoPickerDialog.this.pickerType == 4) {
                        // Accounts for which isMale is true send one "city" value joined as
                        // "province-city". Other accounts call saveValue twice, which means two
                        // requests, or two callback calls in mode 2.
                        if (AccountManager.getInstance().isMale()) {
                            InfoPickerDialog.this.saveValue("city", InfoPickerDialog.this.provinceName + "-" + InfoPickerDialog.this.cityName);
                        } else {
                            InfoPickerDialog.this.saveValue("province", InfoPickerDialog.this.provinceName);
                            InfoPickerDialog.this.saveValue("city", InfoPickerDialog.this.cityName);
                        }
                    } else if (InfoPickerDialog.this.pickerType == 5) {
                        // Type 5 calls the callback directly whatever the mode. It passes the
                        // one-based position kept in income, not the option text.
                        InfoPickerDialog.this.callback.onSuccess(InfoPickerDialog.this.income);
                    } else if (InfoPickerDialog.this.pickerType == 6) {
                        InfoPickerDialog.this.callback.onSuccess(InfoPickerDialog.this.selectedValue);
                    }
                    break;
            }
        }
    };

    /**
     * Type 6 wheel listener. The selection is copied only when scrolling finishes, so tapping OK
     * without scrolling submits the initial value.
     */
    com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener listListener = new com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int num = wheel.getCurrentItem();
            // Uses toString of the list entry, so the callback receives text even when the list
            // holds other objects.
            InfoPickerDialog.this.selectedValue = InfoPickerDialog.this.pickerData.get(num).toString();
        }
    };

    com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener heightListener = new com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            int num = InfoPickerDialog.this.heightWheel.getCurrentItem();
            // Wheel item 0 is 150 cm. For example, item 20 gives a height of 170.
            InfoPickerDialog.this.height = (num + 150);
        }
    };

    com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener incomeListener = new com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            int num = wheel.getCurrentItem();
            // Shared by types 2 and 5. For example, item 0 gives "1".
            InfoPickerDialog.this.income = String.valueOf(num + 1);
        }
    };

    com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener birthdayListener = new com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            // The year wheel starts at 1956, so item 35 gives 1991. Months are one-based after
            // adding 1.
            int n_year = InfoPickerDialog.this.yearWheel.getCurrentItem() + 1956;
            int n_month = InfoPickerDialog.this.monthWheel.getCurrentItem() + 1;
            // Rebuilds the day wheel so its length fits the chosen month. For example, February
            // 1996 gives 29 days.
            InfoPickerDialog.this.updateDayWheel(n_year, n_month);
            int maxDay = InfoPickerDialog.this.daysInMonth(n_year, n_month);
            if (InfoPickerDialog.this.dayWheel.getCurrentItem() >= maxDay) {
                InfoPickerDialog.this.dayWheel.setCurrentItem(maxDay - 1);
            }

            // Builds a "yyyy-MM-dd" string with a zero-padded month and day. For example, items
            // 35, 10 and 10 give "1991-11-11".
            InfoPickerDialog.this.birthday = new StringBuilder().append(InfoPickerDialog.this.yearWheel.getCurrentItem() + 1956).append("-").append(
                    InfoPickerDialog.this.monthWheel.getCurrentItem() + 1 < 10 ? "0" + (InfoPickerDialog.this.monthWheel.getCurrentItem() + 1) : Integer.valueOf(InfoPickerDialog.this.monthWheel.getCurrentItem() + 1)).append("-").append(
                    InfoPickerDialog.this.dayWheel.getCurrentItem() + 1 < 10 ? "0" + (InfoPickerDialog.this.dayWheel.getCurrentItem() + 1) : Integer.valueOf(InfoPickerDialog.this.dayWheel.getCurrentItem() + 1)).toString();
            // Age and constellation are refreshed together with birthday, so all three always
            // describe the same wheel position.
            InfoPickerDialog.this.age = InfoPickerDialog.calculateAge(InfoPickerDialog.this.birthday);
            InfoPickerDialog.this.constellation = InfoPickerDialog.this.getConstellation(InfoPickerDialog.this.monthWheel.getCurrentItem() + 1, InfoPickerDialog.this.dayWheel.getCurrentItem() + 1);
        }
    };

    /**
     * One listener serves both area wheels. A province change rebuilds the city list, and a city
     * change only updates cityName.
     */
    private com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelChangedListener provinceListener = new com.zenvidor.hongyan.android.function.mine.view.wheelview.OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == InfoPickerDialog.this.provinceWheel) {
                // Rebuilds the city wheel for the new province, which also updates provinceName
                // and resets the city to item 0. That is why cityName is then read from the new
                // province's array.
                InfoPickerDialog.this.updateCityWheel();
                int current_city = InfoPickerDialog.this.cityWheel.getCurrentItem();
                InfoPickerDialog.this.cityName = InfoPickerDialog.this.cityMap.get(InfoPickerDialog.this.provinceName)[current_city];
            } else if (wheel == InfoPickerDialog.this.cityWheel) {
                int current_city = InfoPickerDialog.this.cityWheel.getCurrentItem();
                InfoPickerDialog.this.cityName = InfoPickerDialog.this.cityMap.get(InfoPickerDialog.this.provinceName)[current_city];
            }
        }
    };

    public InfoPickerDialog(Context context) {
        // Window attributes are applied here, before setContentView. The wheels themselves are not
        // created until setData.
        super(context, R.style.common_picker_dialog);
        this.context = context;
        Window window = getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.6F;
        window.setAttributes(lp);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.picker_dialog);
        setContentView(R.layout.layout_common_picker);
        // createPickerView uses this inflater to build each picker layout.
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void setValue(Object value) {
        // Must be called before setData when the type is 6, because the initial row is chosen
        // while the view is built.
        this.initialValue = value;
    }

    public void setData(int type, List<Object> value) {
        // Builds the picker right away. Each call adds one more picker view to the container.
        this.pickerData = value;
        this.pickerType = type;
        setupPicker(type);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // The names callers use for setData, setMode and setValue.
    public void setItems(int type, List<Object> value) { setData(type, value); }
    public void setType(int type, List<Object> value) { setData(type, value); }
    public void setPickerStyle(int mode) { setMode(mode); }
    public void setSelectedItem(Object value) { setValue(value); }

    public void setCallback(com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback callback) {
        this.callback = callback;
    }

    private void setupPicker(int type) {
        // Binds the buttons on every call and appends the newly built view to the ll_picker
        // container.
        this.pickerContainer = ((LinearLayout) findViewById(R.id.ll_picker));
        this.cancelView = ((TextView) findViewById(R.id.tv_cancel));
        this.okView = ((TextView) findViewById(R.id.tv_ok));
        this.okView.setOnClickListener(this.clickListener);
        this.cancelView.setOnClickListener(this.clickListener);

        View picker = createPickerView(type);
        this.pickerContainer.addView(picker);
    }

    private View createPickerView(int type) {
        // Starts from the single-wheel layout. Types 3 and 4 inflate their own layout instead, so
        // the returned view is whichever layout was inflated last.
        this.pickerView = this.inflater.inflate(R.layout.wheel_height_picker, null);
        switch (type) {
            case 1:
                this.heightWheel = ((WheelView) this.pickerView.findViewById(R.id.common));
                this.heightWheel.setBackgroundColor(-789517);
                com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter numericWheelAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter(this.context, 150, 200);
                numericWheelAdapter.setLabel("CM");
                this.heightWheel.setViewAdapter(numericWheelAdapter);
                this.heightWheel.setCyclic(true);
                this.heightWheel.setVisibleItems(7);
                // A missing height or "0" selects item 20 (170 cm). Otherwise the item is the
                // value minus 150, so "175" gives item 25. The height field is also set, so OK
                // without scrolling submits the given value.
                if (this.pickerData.get(0) == null || this.pickerData.get(0).equals("0")) {
                    this.heightWheel.setCurrentItem(20);
                } else {
                    this.heightWheel.setCurrentItem(Integer.valueOf(this.pickerData.get(0).toString()).intValue() - 150);

                    this.height = Integer.valueOf(this.pickerData.get(0).toString()).intValue();
                }
                this.heightWheel.addScrollingListener(this.heightListener);
                break;
            case 2:
                // Labels come from element 1 and must be an ArrayList of strings; element 0 is the
                // current label to match.
                this.cityNames = ((ArrayList) this.pickerData.get(1));
                String[] items = this.cityNames.toArray(new String[this.cityNames.size()]);
                this.incomeWheel = ((WheelView) this.pickerView.findViewById(R.id.common));
                this.incomeWheel.setBackgroundColor(-789517);
                com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter optionsAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter(this.context, items);

                this.incomeWheel.setViewAdapter(optionsAdapter);
                this.incomeWheel.setCyclic(true);
                this.incomeWheel.setVisibleItems(7);
                // An empty current label selects item 3. Otherwise the matching label's index is
                // selected and income is set to the index plus one. For example, a match at index
                // 2 gives "3".
                if (this.pickerData.get(0) == null || this.pickerData.get(0).equals("")) {
                    this.incomeWheel.setCurrentItem(3);
                    this.income = String.valueOf(this.incomeWheel.getCurrentItem() + 1);
                } else {
                    for (int i = 0; i < this.cityNames.size(); i++) {
                        items[i] = this.cityNames.get(i);
                        if (this.pickerData.get(0).equals(this.cityNames.get(i))) {
                            this.incomeWheel.setCurrentItem(i);

                            this.income = String.valueOf(i + 1);
                        }
                    }
                }
                this.incomeWheel.addScrollingListener(this.incomeListener);
                break;
            case 3:
                // The current year and month are used only to size the day wheel before any
                // scrolling happens.
                Calendar calendar = Calendar.getInstance();
                int curYear = calendar.get(Calendar.YEAR);
                int curMonth = calendar.get(Calendar.MONTH) + 1;
                Date birth = null;
                Calendar c = Calendar.getInstance();
                // java.sql.Date.valueOf expects the form yyyy-[m]m-[d]d. Any other non-empty value
                // other than "0" throws from that call.
                if ((this.pickerData != null) && (!TextUtils.isEmpty(this.pickerData.get(0).toString())) &&
                        (!this.pickerData.get(0).equals("0"))) {
                    birth = Date.valueOf(this.pickerData.get(0).toString());
                    c.setTime(birth);

                    this.constellation = getConstellation(c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

                    this.birthday = this.pickerData.get(0).toString();
                }
                this.pickerView = this.inflater.inflate(R.layout.wheel_date_picker, null);
                this.yearWheel = ((WheelView) this.pickerView.findViewById(R.id.year));
                // Years run from 1956 to 1998, so the item index is the year minus 1956.
                com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter yearAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter(this.context, 1956, 1998);
                yearAdapter.setLabel(ResourceUtils.getString(R.string.str_year));
                this.yearWheel.setViewAdapter(yearAdapter);
                this.yearWheel.setCyclic(true);
                this.yearWheel.addScrollingListener(this.birthdayListener);

                this.monthWheel = ((WheelView) this.pickerView.findViewById(R.id.month));
                com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter monthAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter(this.context, 1, 12, "%02d");

                monthAdapter.setLabel(ResourceUtils.getString(R.string.str_monthy));
                this.monthWheel.setViewAdapter(monthAdapter);
                this.monthWheel.setCyclic(true);
                this.monthWheel.addScrollingListener(this.birthdayListener);

                this.dayWheel = ((WheelView) this.pickerView.findViewById(R.id.day));
                this.dayWheel.setVisibility(View.VISIBLE);
                // The first day range comes from the birth year and month when one is given, and
                // from today's year and month otherwise. It is rebuilt only when a wheel stops scrolling.
                updateDayWheel(birth != null ? c.get(Calendar.YEAR) : curYear, birth != null ? c.get(Calendar.MONTH) + 1 : curMonth);
                this.dayWheel.setCyclic(true);
                this.dayWheel.addScrollingListener(this.birthdayListener);

                this.yearWheel.setVisibleItems(7);
                this.monthWheel.setVisibleItems(7);
                this.dayWheel.setVisibleItems(7);
                if (birth != null) {
                    Logger.log(c.get(Calendar.YEAR) + "," + c.get(Calendar.MONTH) + "," + c.get(Calendar.DAY_OF_MONTH));
                    // Turns the parsed date into wheel indices. For example, 1990-03-15 gives year
                    // item 34, month item 2 (the zero-based month) and day item 14.
                    this.yearWheel.setCurrentItem(c.get(Calendar.YEAR) - 1956);
                    this.monthWheel.setCurrentItem(c.get(Calendar.MONTH));
                    this.dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);

                    // Rebuilds birthday without zero padding, for example "1990-3-15", and derives
                    // age from it.
                    this.birthday = (c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
                    this.age = calculateAge(this.birthday);
                } else {
                    // Item 35 is 1991, month item 10 is November and day item 10 is the 11th.
                    // Together these match the field defaults of 1991-11-11.
                    this.yearWheel.setCurrentItem(35);
                    this.monthWheel.setCurrentItem(10);
                    this.dayWheel.setCurrentItem(10);
                }
                break;
            case 4:
                // Must run before the wheels are built, because it fills provinceNames and cityMap
                // and picks provinceIndex and cityIndex.
                loadProvinceData();
                this.pickerView = this.inflater.inflate(R.layout.wheel_area_picker, null);
                this.provinceWheel = ((WheelView) this.pickerView.findViewById(R.id.province));
                this.provinceWheel.addChangingListener(this.provinceListener);
                this.provinceWheel.setViewAdapter(new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter(this.context, this.provinceNames));
                this.cityWheel = ((WheelView) this.pickerView.findViewById(R.id.city));
                this.cityWheel.addChangingListener(this.provinceListener);
                this.provinceWheel.setVisibleItems(7);
                this.cityWheel.setVisibleItems(7);
                this.provinceWheel.setCurrentItem(this.provinceIndex);
                // Sets provinceName and resets the city wheel to item 0, so cityIndex has to be
                // applied after this call.
                updateCityWheel();
                this.cityWheel.setCurrentItem(this.cityIndex);
                break;
            case 5:
                // Reuses the single-wheel layout. Element 0 supplies the options, and the entry
                // equal to element 1's text is selected. incomeListener is reused, so income holds
                // a one-based position.
                this.optionWheel = ((WheelView) this.pickerView.findViewById(R.id.common));
                this.optionWheel.setBackgroundColor(-789517);
                com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter optionAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter(this.context, (String[]) this.pickerData.get(0));
                this.optionWheel.setViewAdapter(optionAdapter);
                this.optionWheel.setCyclic(true);
                this.optionWheel.setVisibleItems(7);
                for (int i = 0; i < ((String[]) this.pickerData.get(0)).length; i++) {
                    if (((String[]) this.pickerData.get(0))[i].equals(this.pickerData.get(1).toString())) {
                        this.optionWheel.setCurrentItem(i);
                        this.income = String.valueOf(i + 1);
                    }
                }
                this.optionWheel.addScrollingListener(this.incomeListener);
                break;
            case 6:
                this.listWheel = ((WheelView) this.pickerView.findViewById(R.id.common));
                this.listWheel.setBackgroundColor(-789517);
                // Every list entry must be a String, or toArray throws ArrayStoreException.
                String[] cities = this.pickerData.toArray(new String[this.pickerData.size()]);
                com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter listAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter(this.context, cities);
                this.listWheel.setViewAdapter(listAdapter);
                this.listWheel.setCyclic(false);
                this.listWheel.setVisibleItems(7);
                // If initialValue is not found, row 0 is selected.
                this.listWheel.setCurrentItem(indexOf(this.pickerData, this.initialValue));
                this.listWheel.addScrollingListener(this.listListener);

                this.selectedValue = this.initialValue.toString();
        }
        return this.pickerView;
    }

    private void updateCityWheel() {
        // Reads the province from the wheel and stores its name in provinceName. An unknown
        // province gets a city wheel with a single empty entry.
        int pCurrent = this.provinceWheel.getCurrentItem();
        this.provinceName = this.provinceNames[pCurrent];
        String[] cities = this.cityMap.get(this.provinceName);
        if (cities == null) {
            cities = new String[]{
                    ""};
        }
        this.cityWheel.setViewAdapter(new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.ArrayWheelAdapter(this.context, cities));
        // Always returns the city wheel to its first entry. Callers that need another city set it
        // afterwards.
        this.cityWheel.setCurrentItem(0);
    }

    // mode 为 2 时只回调结果，不提交到服务器
    private void saveValue(String key, String value) {
        String url;
        // Outside mode 2 the account decides the endpoint: apiUrl("updateuser") when isMale is
        // true, userUrl("updateinfo") otherwise. Each call sends one key and value pair and
        // reports back through callback.
        if (this.mode == 2) {
            this.callback.onSuccess(value);
        } else {
            if (AccountManager.getInstance().isMale()) {
                url = ServerUrls.apiUrl("updateuser");
            } else {
                url = ServerUrls.userUrl("updateinfo");
            }
            new FormRequest(url, key, value, this.callback).getRequest();
        }
    }

    private int indexOf(List<Object> list, Object value) {
        // Returns the first index whose entry is the same object as value or equals it. It returns
        // 0 for a null or empty list, a null value or no match, so a missed value looks the same
        // as the first row.
        if ((list == null) || (list.size() < 1) || (value == null)) {
            return 0;
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Object obj = list.get(i);
            if ((obj == value) || (obj.equals(value))) {
                return i;
            }
        }
        return 0;
    }

    private int daysInMonth(int year, int month) {
        // Treats every year divisible by 4 as a leap year. Within the year wheel's 1956–1998 range
        // this matches the calendar; for example, 1996 gives a 29-day February and 1997 gives 28.
        int index = year % 4;
        boolean leapYear;
        switch (index) {
            case 0:
                leapYear = true;
                break;
            default:
                leapYear = false;
        }
        int daysInMonth;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                if (leapYear) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            default:
                // April, June, September, November and any other month value give 30 days.
                daysInMonth = 30;
        }
        return daysInMonth;
    }

    private void updateDayWheel(int curYear, int curMonth) {
        // Replaces the day adapter with days 1 to daysInMonth, zero-padded. The current day item
        // is not adjusted here.
        com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter dayAdapter = new com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters.NumericWheelAdapter(this.context, 1, daysInMonth(curYear, curMonth), "%02d");

        dayAdapter.setLabel(ResourceUtils.getString(R.string.str_day));
        this.dayWheel.setViewAdapter(dayAdapter);
    }

    // 按生日是否已过计算周岁年龄，日期无效或晚于今天时返回 "0"
    public static final String calculateAge(String birthday) {
        // For example, 1991-11-11 to 2001-11-11 gives "10", and to 2001-11-10 gives "9".
        String ageStr;
        try {
            if (TextUtils.isEmpty(birthday)) {
                ageStr = "0";
            } else {
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date birth = dfs.parse(birthday);
                // Formatting and re-parsing today cuts it to midnight, so the time of day does not
                // change the count.
                java.util.Date now = dfs.parse(dfs.format(new java.util.Date()));
                if (birth.getTime() > now.getTime()) {
                    ageStr = "0";
                } else {
                    // Counts whole years, less one when this year's birthday has not come yet.
                    Calendar b = Calendar.getInstance();
                    b.setTime(birth);
                    Calendar n = Calendar.getInstance();
                    n.setTime(now);
                    int years = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
                    if (n.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (n.get(Calendar.MONTH) == b.get(Calendar.MONTH) && n.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
                        years--;
                    }
                    String age = String.valueOf(years);
                    if ((!TextUtils.isEmpty(age)) && (ToastUtils.isNumeric(age))) {
                        // Converting to int gives the whole number of years.
                        ageStr = String.valueOf(new Double(age).intValue());
                    } else {
                        ageStr = "0";
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ageStr = "0";
        }
        return ageStr;
    }

    // 每月星座交界日，早于该日属于上一个星座
    public String getConstellation(int month, int day) {
        // The 13 entries repeat the first sign at the end. That way, a December date on or after
        // its edge day maps to index 12 instead of running off the array.
        String[] constellationArr = {ResourceUtils.getString(R.string.str_constellation_mojiezuo), ResourceUtils.getString(R.string.str_constellation_shuipingzuo), ResourceUtils.getString(R.string.str_constellation_shuangyuzuo), ResourceUtils.getString(R.string.str_constellation_baiyangzuo), ResourceUtils.getString(R.string.str_constellation_jinniuzuo), ResourceUtils.getString(R.string.str_constellation_shuangzizuo), ResourceUtils.getString(R.string.str_constellation_juxiezuo), ResourceUtils.getString(R.string.str_constellation_shizizuo), ResourceUtils.getString(R.string.str_constellation_chunvzuo), ResourceUtils.getString(R.string.str_constellation_tianpingzuo), ResourceUtils.getString(R.string.str_constellation_tianxiezuo), ResourceUtils.getString(R.string.str_constellation_sheshouzuo), ResourceUtils.getString(R.string.str_constellation_mojiezuo)};

        int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        // For example, (11, 11): 11 < 22 gives index 10. (12, 25): 25 ≥ 22 gives index 12. The
        // month must be 1–12, or the edge lookup goes out of range.
        return constellationArr[(day < constellationEdgeDay[(month - 1)] ? month - 1 : month)];
    }

    protected void loadProvinceData() {
        AssetManager asset = this.context.getAssets();
        try {
            // Reads the asset file province_data.xml with SAX, and RegionXmlParser collects the
            // provinces and their cities.
            InputStream input = asset.open("province_data.xml");

            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser parser = spf.newSAXParser();

            RegionXmlParser handler = new RegionXmlParser();

            parser.parse(input, handler);

            input.close();

            List<ProvinceModel> provinces = handler.getProvinces();
            this.provinceNames = new String[provinces.size()];

            // A non-empty pickerData must hold both the province and the city, because element 1
            // is read as well.
            if (this.pickerData.size() > 0) {
                this.provinceName = this.pickerData.get(0).toString();
                this.cityName = this.pickerData.get(1).toString();
            }
            // Fills provinceNames and cityMap in file order. Any province whose name equals
            // provinceName sets provinceIndex.
            for (int i = 0; i < provinces.size(); i++) {
                this.provinceNames[i] = provinces.get(i).getName();
                if (this.provinceNames[i].equals(this.provinceName)) {
                    this.provinceIndex = i;
                }
                List<CityModel> cityList = provinces.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                // Cities are matched only in the province whose name equals provinceName, so
                // cityIndex is the position of cityName within that province.
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    if (this.provinceNames[i].equals(this.provinceName) && cityNames[j].equals(this.cityName)) {
                        this.cityIndex = j;
                    }
                }
                this.cityMap.put(provinces.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            // Any failure, such as a missing asset or a parse error, is only printed. The indexes
            // then keep their earlier values.
            e.printStackTrace();
        } finally {
            Logger.log("curPro:" + this.provinceIndex + "curCity:" + this.cityIndex);
        }
    }
}
