/*
 * New and old guest counts for the moment given by a long dateTime.
 */
package dravidor.client.android.library.bean;

public class GuestPreviewBean {

	/**
	 * dateTime.
	 */
	public long dateTime;

	/**
	 * newGuest.
	 */
	public int newGuest;

	/**
	 * oldGuest.
	 */
	public int oldGuest;
}
