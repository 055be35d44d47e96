/*
 * Orders strings by their upper-cased first character, using that a one-character string's hash
 * equals its char code; first characters outside A to Z sort after letters.
 */
package com.example.city_list;

import java.util.Comparator;

public class ContactComparator implements Comparator<String>
{
	public int compare(String o1, String o2)
	{
		boolean c1_flag = false;
		boolean c2_flag = false;
		int c1, c2;
		c1 = ("" + o1.charAt(0)).toUpperCase().hashCode();
		c2 = ("" + o2.charAt(0)).toUpperCase().hashCode();
		
		c1_flag = !(c1 >= "A".hashCode() && c1 <= "Z".hashCode());
		c2_flag = !(c2 >= "A".hashCode() && c2 <= "Z".hashCode());
		
		return (c1_flag && !c2_flag) ? 1 : ((!c1_flag && c2_flag) ? -1 : c1 - c2);
	}

}
