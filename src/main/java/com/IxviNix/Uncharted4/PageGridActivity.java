/*
 * Shows the app's start screen: a GridView filled from R.array.page_titles through an
 * ArrayAdapter, where a tap at grid position i starts the activity PAGES[i]. The click position
 * indexes PAGES directly, so the titles and PAGES must keep the same order, and there must be no
 * more titles than classes, or a tap past the end throws ArrayIndexOutOfBoundsException.
 */
package com.IxviNix.Uncharted4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The start of the app: a grid of the page titles. A tap opens that page; the home icon of every
 * page leads back here.
 */
public class PageGridActivity extends SherlockActivity {

	// In the order of R.array.page_titles.
	private static final Class<?>[] PAGES = {
		Custompage281499.class, Custompage281500.class, Custompage281501.class, Custompage281502.class,
		Custompage281503.class, Custompage281504.class, Custompage281505.class, Custompage281506.class,
		Custompage281507.class, Custompage281508.class, Custompage281509.class, Custompage281510.class,
		Custompage281511.class, Custompage281512.class, Custompage281513.class, Custompage281514.class,
		Custompage281515.class, Custompage281516.class, Custompage281517.class, Custompage281518.class
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can find R.id.pageGrid.
		setContentView(R.layout.page_grid);

		final GridView grid = (GridView)findViewById(R.id.pageGrid);
		// Each title becomes one simple_list_item_1 cell.
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.page_titles)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// For example, tapping position 0 starts Custompage281499 and position 19 starts
				// Custompage281518.
				startActivity(new Intent(PageGridActivity.this, PAGES[position]));
			}
		});
	}
}
