package dravidor.client.android.saas.library.webview;

import android.net.http.SslCertificate;

/**
 * Engine-neutral view of an SSL error. It can hold several error codes, with the most severe one
 * reported as the primary error.
 */
public interface SslError {

    /**
     * Get the most severe SSL error.
     *
     * @return The most severe SSL error.
     */
    public int getPrimaryError();

    /**
     * Adds an SSL error.
     *
     * @param error The SSL error to add.
     * @return True if the error being added is more severe than
     *         the current primary error and the new error was set
     *         as the new primary error, false otherwise.
     */
    public boolean addError(int error);

    /**
     * Gets the SSL certificate associated with this object.
     *
     * @return The SSL certificate for this error.
     */
    public SslCertificate getCertificate();

    /**
     * Check whether this SslError includes the supplied error or not.
     *
     * @param error the error to check for
     * @return true if this object includes the supplied error
     */
    public boolean hasError(int error);
}
