package com.example.city_list;

import android.content.Context;
import android.icu.text.Transliterator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The city list of City_all_select. Each name is keyed by its pinyin (Android's Han-Latin
 * transliteration, upper case) and the names are sorted by ContactComparator on those keys, so
 * they run A to Z by first letter, names of one letter keeping the order they were given in, and
 * names whose key starts with no letter come last under "#". The first row of each letter shows
 * the letter above the name.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder>
{
	private final LayoutInflater inflater;
	private final ContactComparator comparator = new ContactComparator();
	private final List<String> names = new ArrayList<String>();
	private final List<String> keys = new ArrayList<String>();
	private MyItemClickListener itemClickListener;

	public interface MyItemClickListener
	{
		void onItemClick(View view, int postion);
	}

	public ContactAdapter(Context context, String[] contactNames)
	{
		inflater = LayoutInflater.from(context);
		// The name is turned into pinyin by name readings, accents are stripped to ASCII, and the
		// result is upper-cased. For example, 北京 gives "BEI JING".
		Transliterator pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
		final List<String> pinyinKeys = new ArrayList<String>();
		// Indexes are sorted instead of names so that each name stays paired with its key.
		// Collections.sort is stable, so names whose keys compare equal keep their given order.
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < contactNames.length; i++)
		{
			pinyinKeys.add(pinyin.transliterate(contactNames[i]));
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b)
			{
				return comparator.compare(pinyinKeys.get(a), pinyinKeys.get(b));
			}
		});
		// names and keys are filled in the same order, so position i in one matches position i in
		// the other.
		for (int i : order)
		{
			names.add(contactNames[i]);
			keys.add(pinyinKeys.get(i));
		}
	}

	public void setItemClickListener(MyItemClickListener listener)
	{
		itemClickListener = listener;
	}

	public String getItemString(int position)
	{
		return names.get(position);
	}

	/**
	 * The first position whose name is not sorted before this letter: the letter's first name, or
	 * when it has none the first name of the next letter that has one (the last row if none has).
	 */
	public int getScrollPosition(String character)
	{
		for (int i = 0; i < keys.size(); i++)
		{
			if (comparator.compare(keys.get(i), character) >= 0)
				return i;
		}
		// With no names this returns 0.
		return Math.max(0, keys.size() - 1);
	}

	private String letter(int position)
	{
		char c = keys.get(position).charAt(0);
		// A key starting with a digit, a symbol or untransliterated text is grouped under "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getItemCount()
	{
		return names.size();
	}

	@Override
	public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final ContactHolder holder = new ContactHolder(inflater.inflate(R.layout.city_contact_item, parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (itemClickListener != null)
					itemClickListener.onItemClick(v, holder.getAdapterPosition());
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ContactHolder holder, int position)
	{
		String letter = letter(position);
		// The letter header shows on row 0 and wherever the letter differs from the row above.
		// GONE also frees its space.
		boolean first = position == 0 || !letter.equals(letter(position - 1));
		holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
		holder.letter.setText(letter);
		holder.name.setText(names.get(position));
	}

	static class ContactHolder extends RecyclerView.ViewHolder
	{
		final TextView letter;
		final TextView name;

		ContactHolder(View itemView)
		{
			super(itemView);
			letter = (TextView) itemView.findViewById(R.id.contact_letter_text);
			name = (TextView) itemView.findViewById(R.id.contact_name_text);
		}
	}
}
