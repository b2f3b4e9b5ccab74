/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package dravidor.client.android.library.event;

public class AccountInfoChangeEvent {

}
