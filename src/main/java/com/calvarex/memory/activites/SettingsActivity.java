/*
 * Settings screen that mirrors SettingsService: onCreate loads each toggle and the face-set
 * spinner from saved values, and clicks or selections write changes straight back. Music settings
 * also drive SoundManager, starting or stopping background audio. Picking a track goes through a
 * system content chooser whose result arrives in onActivityResult; background music is stopped
 * before the chooser opens.
 */
package com.calvarex.memory.activites;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SettingsService;
import com.calvarex.memory.utils.SoundManager;

public class SettingsActivity extends DefaultActivity implements View.OnClickListener
{
    protected Animation anim = null;

    protected SettingsService settingsService;

    /**
     * Request code that links the chooser launched in onClick to its result in onActivityResult.
     */
    private static final int PICKUP_RINGTONE_ACTIVITY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.settings_activity);

	anim = AnimationUtils.loadAnimation(this, R.anim.magnify);

	settingsService = SettingsService.getInstance(getApplicationContext());

	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	Button btn = (Button) findViewById(R.id.btnSelectMusic);
	btn.setOnClickListener(this);

	ToggleButton toggle = (ToggleButton) findViewById(R.id.togglePlaySound);
	toggle.setOnClickListener(this);
	// Each toggle starts with its saved state, so the first click flips that stored value.
	toggle.setChecked(settingsService.isSoundOn());

	toggle = (ToggleButton) findViewById(R.id.toggleMusic);
	toggle.setOnClickListener(this);
	toggle.setChecked(settingsService.isMusicOn());

	toggle = (ToggleButton) findViewById(R.id.toggleVibration);
	toggle.setOnClickListener(this);
	toggle.setChecked(settingsService.isVibrationOn());

	toggle = (ToggleButton) findViewById(R.id.toggleShake);
	toggle.setOnClickListener(this);
	toggle.setChecked(settingsService.isShakeOn());

	Spinner faceTypeSpinner = (Spinner) findViewById(R.id.spinnerFaceType);
	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		R.array.face_type_array, android.R.layout.simple_spinner_item);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	faceTypeSpinner.setAdapter(adapter);
	// The spinner position is used directly as the stored face-set value, both in setSelection and
	// in saveFaceSet.
	faceTypeSpinner.setSelection(SettingsService.getInstance(this).getFaceSet());
	faceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	{
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    {
		SettingsService.getInstance(SettingsActivity.this).saveFaceSet(pos);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent)
	    {

	    }
	});
    }

    @Override
    protected void onPause()
    {
	super.onPause();
	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onClick(View v)
    {
	v.startAnimation(anim);
	SoundManager.getInstance(getApplicationContext()).playSound(5, 0);
	switch (v.getId())
	{
	    case R.id.toggleShake:
		settingsService.saveShakeOn(((ToggleButton) v).isChecked());
		break;

	    case R.id.toggleVibration:
		settingsService.saveVibrationOn(((ToggleButton) v).isChecked());
		break;

	    case R.id.toggleMusic:
		boolean checked = ((ToggleButton) v).isChecked();
		settingsService.saveMusicOn(checked);
		// The music change applies at once: checked starts background playback, unchecked stops
		// it.
		if (checked)
		{
		    SoundManager.getInstance(getApplicationContext()).playBgSound();
		}
		else
		{
		    SoundManager.getInstance(getApplicationContext()).stopBG();
		}
		break;

	    case R.id.togglePlaySound:
		settingsService.saveSoundOn(((ToggleButton) v).isChecked());
		// A second playSound follows saveSoundOn, after the new value is stored; the one at the
		// top of onClick ran before the change.
		SoundManager.getInstance(getApplicationContext()).playSound(5, 0);
		break;

	    case R.id.btnSelectMusic:
		// Background audio is stopped while the chooser is open; onActivityResult restarts it on a
		// non-OK result, or on a chosen track when music is on.
		SoundManager.getInstance(getApplicationContext()).stopBG();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		startActivityForResult(Intent.createChooser(intent, "Select music"),
			PICKUP_RINGTONE_ACTIVITY);
		break;
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	// Any non-OK result, such as backing out of the chooser, restarts the background music stopped
	// in onClick and does nothing more.
	if (resultCode != RESULT_OK)
	{
	    SoundManager.getInstance(getApplicationContext()).playBgSound();
	    return;
	}

	switch (requestCode)
	{
	    case PICKUP_RINGTONE_ACTIVITY:
		// An OK result without data or without a URI saves nothing and leaves the background music
		// stopped.
		Uri musicUri = data != null ? data.getData() : null;
		if (musicUri != null)
		{
		    settingsService.saveMusicUri(musicUri.toString());
		    if (settingsService.isMusicOn())
		    {
			// Stopping before playing restarts the background after the new URI is saved; with
			// music off only the URI is stored.
			SoundManager.getInstance(getApplicationContext()).stopBG();
			SoundManager.getInstance(getApplicationContext()).playBgSound();
		    }
		}
		break;
	}
    }
}
