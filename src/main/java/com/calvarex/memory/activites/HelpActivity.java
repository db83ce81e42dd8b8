/*
 * Shows the static help screen from the help_activity layout.
 */
package com.calvarex.memory.activites;

import android.os.Bundle;

import com.calvarex.membooster.R;

public class HelpActivity extends DefaultActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.help_activity);
    }
}
