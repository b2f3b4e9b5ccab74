/*
 * Contract for running a redirect URL as a command and for handling back presses.
 */
package dravidor.client.android.saas.core.commandhandler;

public interface CommandHandlers {
    boolean executeCommand(String redirectUrl);
    boolean executeCommand(String redirectUrl,boolean toastUnEnable);
    boolean onBackPressed();
}
