package com.example.city_list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jczp.R;

/**
 * The side index of the city list: an arrow, then the letters A to Z, one above the other. A tap on
 * one, or a finger sliding down the column, tells the listener: clickArrow for the arrow,
 * clickCharacter with the letter for a letter.
 */
public class LetterView extends LinearLayout
{
	private CharacterClickListener characterListener;
	private int touched = -1;

	public interface CharacterClickListener
	{
		void clickCharacter(String character);

		void clickArrow();
	}

	public LetterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// The arrow must be child 0; choose treats index 0 as the arrow and 1 to 26 as A to Z.
		addEntry("↑");
		for (char c = 'A'; c <= 'Z'; c++)
			addEntry(String.valueOf(c));
	}

	private void addEntry(String text)
	{
		TextView entry = new TextView(getContext());
		entry.setText(text);
		entry.setGravity(Gravity.CENTER);
		entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		entry.setTextColor(getResources().getColor(R.color.libs_letter_index));
		// Read before addView, so this equals the entry's own child index.
		final int index = getChildCount();
		entry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				choose(index);
			}
		});
		// Height 0 with weight 1 gives every entry an equal share, which the y-to-index mapping in
		// onTouchEvent relies on.
		addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setCharacterListener(CharacterClickListener listener)
	{
		characterListener = listener;
	}

	private void choose(int index)
	{
		if (characterListener == null)
			return;
		if (index == 0)
			characterListener.clickArrow();
		else
			characterListener.clickCharacter(((TextView) getChildAt(index)).getText().toString());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Every touch goes to onTouchEvent, which handles taps and slides alike.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			// Reset so that the next touch reports even the same entry again.
			touched = -1;
			return true;
		}
		// y is mapped to equal slots and clamped to the ends. Height 540 with 27 entries and y=100
		// gives 100*27/540 = 5, which is "E". Math.max(1, ...) avoids dividing by zero before
		// layout.
		int index = Math.max(0, Math.min(getChildCount() - 1, (int) (event.getY() * getChildCount() / Math.max(1, getHeight()))));
		// The listener is told only when the finger enters a new entry, not on every move.
		if (index != touched)
		{
			touched = index;
			choose(index);
		}
		return true;
	}
}
