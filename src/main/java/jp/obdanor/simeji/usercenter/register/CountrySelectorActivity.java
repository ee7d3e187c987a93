/*
 * Shows a list of country names loaded from a string array resource and returns the user's pick as
 * an activity result. The code array and the name array are parallel: index i in both describes
 * the same country. A row tap therefore puts the code and name at the tapped position into the
 * result extras and finishes. Tapping the title cancels instead. Static helpers build the launch
 * intent, read the two extras back, and map a code to its name by scanning the arrays.
 */
package jp.obdanor.simeji.usercenter.register;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class CountrySelectorActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * countries_name is package-private so CountryAdapter can read it; it must stay the same
     * length and order as countries.
     */
    String[] countries_name;
    private String[] countries;

    private static final String COUNTRY_CODE = "COUNTRY_CODE";
    private static final String COUNTRY_NAME = "COUNTRY_NAME";

    public static Intent newIntent(Context context) {
        return new Intent(context, CountrySelectorActivity.class);
    }

    public static String getDataCode(Intent data) {
        return data.getStringExtra(COUNTRY_CODE);
    }

    public static String getDataName(Intent data) {
        return data.getStringExtra(COUNTRY_NAME);
    }

    /**
     * This scans linearly and returns the name at the first index whose code matches. For example,
     * a code equal to the third entry of the code array yields the third name. Null inputs or an
     * unknown code return null.
     */
    public static String getNameByCode (Context context,String code) {
        if (code == null || context == null) {
            return null;
        }
        String[] codeArray = context.getResources().getStringArray(R.array.countries_mobile_code);
        String[] nameArray = context.getResources().getStringArray(R.array.countries_mobile);
        for (int i = 0; i < codeArray.length; i++) {
            if (code.equals(codeArray[i])) {
                return nameArray[i];
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selecte_country);
        findViewById(R.id.title).setOnClickListener(this);
        countries = getResources().getStringArray(R.array.countries_mobile_code);
        countries_name = getResources().getStringArray(R.array.countries_mobile);

        // The adapter's rows follow countries_name order, so the click position indexes both
        // arrays consistently.
        getListView().setAdapter(new CountryAdapter(this));
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Both the code and the display name are returned, so the caller can store one and show
        // the other without a second lookup.
        intent.putExtra(COUNTRY_CODE, countries[position]);
        intent.putExtra(COUNTRY_NAME, countries_name[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // The cancel result carries no data, so callers must check for RESULT_OK before
                // reading the extras.
                setResult(RESULT_CANCELED);
                finish();
            default:

        }
    }


    static class CountryAdapter extends BaseAdapter {
        final CountrySelectorActivity activity;

        CountryAdapter(CountrySelectorActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {

            // If the names have not been loaded yet, the list shows no rows instead of failing.
            return activity.countries_name == null ? 0 : activity.countries_name.length;
        }

        @Override
        public String getItem(int position) {
            return activity.countries_name[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled; its ViewHolder is kept in the tag so
            // recycled rows skip the findViewById lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_country_selector, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.country_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position));
            return convertView;
        }
    }

    static class ViewHolder {
        public TextView name;
    }
}
