/*
 * Relays each adapter item click, with its parent, view, position and id, to the owning list
 * activity's onItemClick method.
 */
package com.elvator.calendar.view;

import android.view.View;
import android.widget.AdapterView;

class GesListItemClickListener implements
		AdapterView.OnItemClickListener {
	final AbsGesListActivity activity;

	GesListItemClickListener(AbsGesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The return value is ignored.
		activity.onItemClick(parent, view, position, id);
	}
};
