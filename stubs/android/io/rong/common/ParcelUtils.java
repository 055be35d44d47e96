package io.rong.common;

import android.os.Parcel;

/** Stand-in for RongCloud's parcel helper: writes and reads a string that may be null. */
public class ParcelUtils {

	public static void writeToParcel(Parcel out, String value) {
		out.writeString(value);
	}

	public static String readFromParcel(Parcel in) {
		return in.readString();
	}
}
