/*
 * Main menu: each button click plays an animation and a sound, stores the target activity in
 * startIntent and starts it 100 ms later through handler. Back opens a non-cancelable exit dialog
 * whose Yes button finishes the activity, and finish releases SoundManager. Background sound
 * starts when the menu is created.
 */
package com.calvarex.memory.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SoundManager;
import com.calvarex.memory.utils.Utils;

public class Main extends DefaultActivity implements View.OnClickListener
{
    protected static final int DIALOG_EXIT = 1;

    protected Animation anim = null;

    protected Handler handler = new Handler();

    /**
     * Shared between onClick and its posted Runnable; a view id outside the four cases leaves the
     * previous intent, possibly null, in place.
     */
    protected Intent startIntent = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.main);

	anim = AnimationUtils.loadAnimation(this, R.anim.magnify);

	// Hardware volume keys on this screen adjust the music stream instead of the ringer.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	Button btn = (Button) findViewById(R.id.btnSettings);
	btn.setOnClickListener(this);

	btn = (Button) findViewById(R.id.btnHelp);
	btn.setOnClickListener(this);

	btn = (Button) findViewById(R.id.btnNewGame);
	btn.setOnClickListener(this);

	btn = (Button) findViewById(R.id.btnResume);
	btn.setOnClickListener(this);

	SoundManager.getInstance(getApplicationContext()).playBgSound();
    }

    @Override
    public void onClick(View v)
    {
	v.startAnimation(anim);
	SoundManager.getInstance(getApplicationContext()).playSound(5, 0);
	switch (v.getId())
	{
	    case R.id.btnNewGame:
		startIntent = new Intent(this, GameList.class);
		break;
	    case R.id.btnResume:
		// Resume goes straight to DefaultSequencerActivity with game_mode set to
		// Utils.MODE.CONTINUE, without passing through GameList.
		startIntent = new Intent(this, DefaultSequencerActivity.class);
		startIntent.putExtra("game_mode", Utils.MODE.CONTINUE);
		break;
	    case R.id.btnSettings:
		startIntent = new Intent(this, SettingsActivity.class);
		break;
	    case R.id.btnHelp:
		startIntent = new Intent(this, HelpActivity.class);
		break;
	}

	// Starting after 100 ms gives the button's magnify animation and click sound time to begin
	// before the next screen covers this one.
	handler.postDelayed(new Runnable()
	{
	    @Override
	    public void run()
	    {
		startActivity(startIntent);
	    }
	}, 100);
    }

    @Override
    protected void onPause()
    {
	super.onPause();
	// Replaces the default window transition with the fade pair both when leaving the menu and
	// when returning to it.
	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void finish()
    {
	super.finish();
	// Sound resources are released here when the menu finishes, not when other screens close, so
	// the shared SoundManager stays usable while the menu lives.
	SoundManager.getInstance(getApplicationContext()).cleanup();
    }

    @Override
    public void onBackPressed()
    {
	// Back never leaves directly; it shows the dialog built in onCreateDialog.
	showDialog(DIALOG_EXIT);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
	if (id == DIALOG_EXIT)
	{
	    return createExitDialog();
	}
	else
	{
	    return super.onCreateDialog(id);
	}
    }

    private Dialog createExitDialog()
    {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("Exit game?");
	builder.setIcon(android.R.drawable.ic_dialog_alert);
	builder.setTitle(android.R.string.dialog_alert_title);
	// Not cancelable, so the dialog closes only through its Yes or No buttons.
	builder.setCancelable(false);
	builder.setPositiveButton(android.R.string.yes, exitDialogListener);
	builder.setNegativeButton(android.R.string.no, exitDialogListener);
	return builder.create();
    }

    private final DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener()
    {
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    switch (which)
	    {
		case DialogInterface.BUTTON_POSITIVE:
		    dialog.dismiss();
		    finish();
		    break;

		case DialogInterface.BUTTON_NEGATIVE:
		    dialog.cancel();
		    break;
	    }
	}
    };
}
