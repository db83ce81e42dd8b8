/*
 * Runs a sequence-memory round: startLevel builds tileOrder and starts mReplayTask, which lights
 * one cell per tick and then calls postLevelStart, after which processClick checks each tap
 * against the next entry. Both read flat cell indexes, split into row and column by the board's
 * column count.
 */
package com.calvarex.memory.activites;

import android.view.MotionEvent;

import com.calvarex.memory.utils.SoundManager;
import com.calvarex.memory.utils.Utils;
import com.calvarex.tileview.Cell;

public class DefaultSequencerActivity extends BoardActivity
{
    protected static final int START_TILE_COUNT = 3;

    /**
     * Position in tileOrder of the next cell the player must tap; startLevel resets it to 0 and
     * each correct tap advances it.
     */
    protected int currentIndex;

    protected long delay;

    protected int[] tileOrder; // generated sequence of cell indexes to repeat

    protected int replayTileIndex; // related to tileOrder

    protected int animationState = 0;

    private Runnable mReplayTask = new Runnable()
    {
	@Override
	public void run()
	{
	    // Each run lights one cell and reposts itself after delay ms; once every entry has played
	    // it calls postLevelStart instead of reposting.
	    if (replayTileIndex <= tileOrder.length - 1)
	    {
		// On a 4x4 board, index 9 gives row 9/4=2 and column 9%4=1.
		int i = tileOrder[replayTileIndex] / board.getColumnsCount();
		int j = tileOrder[replayTileIndex] % board.getColumnsCount();

		Cell cell = board.getCells()[i][j];
		cell.playAnimation = true;
		cell.animationKey = cell.num;
		replayTileIndex++;

		board.invalidate();
		handler.postDelayed(this, delay);
	    }
	    else
	    {
		postLevelStart();
	    }
	}
    };

    @Override
    protected void prepareLevel(Cell[][] cells, int rows, int cols)
    {
	Utils.initUniqCellValues(cells, rows, cols);
	for (int i = 0; i < rows; i++)
	{
	    for (int j = 0; j < cols; j++)
	    {
		cells[i][j].setVisible(true);
	    }
	}
    }

    @Override
    protected void startLevel()
    {
	updateSummary("Level: " + (currentLevel + 1), "Items left: "
		+ (currentLevel + START_TILE_COUNT), "Tries: " + levelTries);
	// The round needs currentLevel+3 cells; on a 3x3 board level index 6 needs 9 and still plays,
	// while index 7 needs 10 and shows the alert instead.
	if (currentLevel + START_TILE_COUNT > board.getRowsCount() * board.getColumnsCount())
	{
	    Utils
		    .showAlert(
			    this,
			    "Game over",
			    "Incredible! Send an email to the developers with your photo and this message as the subject! They just have to see one who actually did it!!! Email: developers@mail.example");
	}
	else
	{
	    replayTileIndex = 0;
	    delay = 1000;
	    currentIndex = 0;

	    // All three listed difficulties make the same call; any other gameDiff leaves tileOrder
	    // unchanged.
	    switch (gameDiff)
	    {
		case 0:
		    tileOrder = Utils.generateNRandomValues(currentLevel + START_TILE_COUNT, board
			    .getRowsCount()
			    * board.getColumnsCount());
		    break;
		case 1:
		    tileOrder = Utils.generateNRandomValues(currentLevel + START_TILE_COUNT, board
			    .getRowsCount()
			    * board.getColumnsCount());
		    break;
		case 2:
		    tileOrder = Utils.generateNRandomValues(currentLevel + START_TILE_COUNT, board
			    .getRowsCount()
			    * board.getColumnsCount());
		    break;
	    }

	    // Dropping a pending replay first keeps two replay chains from stepping replayTileIndex at
	    // the same time.
	    handler.removeCallbacks(mReplayTask);
	    handler.postDelayed(mReplayTask, 1000);
	}
    }

    @Override
    protected int[] initBoard()
    {
	int rows = 0;
	int cols = 0;

	// Difficulty 0, 1 and 2 give 3x3, 4x4 and 5x5 boards; any other value gives 0 rows and 0
	// columns.
	switch (gameDiff)
	{
	    case 0:
		rows = 3;
		cols = 3;
		break;
	    case 1:
		rows = 4;
		cols = 4;
		break;
	    case 2:
		rows = 5;
		cols = 5;
		break;
	}

	return new int[] { rows, cols };
    }

    @Override
    protected void processClick(MotionEvent e)
    {
	boolean found = false;
	Cell[][] cells = board.getCells();
	int rows = board.getRowsCount();
	int columns = board.getColumnsCount();
	for (int i = 0; i < rows; i++)
	{
	    for (int j = 0; j < columns; j++)
	    {
		Cell cell = cells[i][j];
		// Every touched cell animates, even a wrong one, before it is compared with the expected
		// entry.
		if (cell.contains(e.getX(), e.getY()))
		{
		    cell.animationKey = cell.num;
		    cell.playAnimation = true;
		    board.invalidate();

		    int currentRow = tileOrder[currentIndex] / board.getColumnsCount();
		    int currentCol = tileOrder[currentIndex] % board.getColumnsCount();
		    if (i == currentRow && j == currentCol)
		    {
			SoundManager.getInstance(getApplicationContext()).playSound(3, 0);
			currentIndex++;
			updateSummary(null, "Items left: "
				+ ((currentLevel + START_TILE_COUNT) - currentIndex), null);
			if (currentIndex == tileOrder.length)
			{
			    onLevelCompleted();
			}
			found = true;
			break;
		    }
		}
	    }
	}

	// found stays false both for a wrong cell and for a tap outside every cell, so either one
	// fails the level.
	if (!found)
	{
	    onLevelFail();
	}
    }
}
