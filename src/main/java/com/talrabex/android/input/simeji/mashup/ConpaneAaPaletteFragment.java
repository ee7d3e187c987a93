package com.talrabex.android.input.simeji.mashup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of AsciiArtActivity: lists the ascii arts passed in the argument "aas" with AaAdapter.
 * A tap returns the art to the caller under "replace_key", the mushroom result.
 */
public class ConpaneAaPaletteFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView list = new ListView(getActivity());
		final String[] aas = getArguments() == null ? null : getArguments().getStringArray("aas");
		final List<Object> data = new ArrayList<Object>();
		if (aas != null) {
			data.addAll(Arrays.asList(aas));
		}
		final AaAdapter adapter = new AaAdapter(getActivity(), data);
		adapter.setAaClickListener(new AaAdapter.AaClickListener() {
			@Override
			public void aaClick(TextView textView) {
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				final Intent result = new Intent();
				result.putExtra("replace_key", textView.getText().toString());
				activity.setResult(Activity.RESULT_OK, result);
				activity.finish();
			}
		});
		list.setAdapter(adapter);
		return list;
	}
}
