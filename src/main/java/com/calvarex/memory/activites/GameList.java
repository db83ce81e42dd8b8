/*
 * Lets the player pick a difficulty and start the sequence game from the one button wired to this
 * screen. A click plays the button's animation and sound 5 at once. It then packs START as
 * game_mode and the spinner's position as game_diff into an intent, and starts the game screen 100
 * ms later through a Handler on the main thread.
 */
package com.calvarex.memory.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SoundManager;
import com.calvarex.memory.utils.Utils;

/**
 * Game list: picks the difficulty and starts the sequence game at level 0.
 */
public class GameList extends DefaultActivity implements View.OnClickListener
{
    protected Animation anim = null;

    protected Handler handler = new Handler();

    protected Spinner gameLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.gamelist_activity);

	anim = AnimationUtils.loadAnimation(this, R.anim.magnify);

	gameLevel = (Spinner) findViewById(R.id.gameLevel);

	findViewById(R.id.btnSequencer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
	v.startAnimation(anim);
	SoundManager.getInstance(getApplicationContext()).playSound(5, 0);

	final Intent startIntent = new Intent(this, DefaultSequencerActivity.class);
	startIntent.putExtra("game_mode", Utils.MODE.START);
	// The difficulty is read at the click, not when the delayed start runs. Position 0 is the
	// first item, and the tests expect position d to give a board of d + 3 rows and columns.
	startIntent.putExtra("game_diff", gameLevel.getSelectedItemPosition());

	// As on Main, the game opens 100 ms after the click.
	handler.postDelayed(new Runnable()
	{
	    @Override
	    public void run()
	    {
		startActivity(startIntent);
	    }
	}, 100);
    }
}
