/*
 * Read-only contract supplying a row's display name, original amount and sale amount.
 */
package dravidor.client.android.saas.worker.ui.home.data;

public interface EmployeeSaleData {
    String getName();
    int getOriginalAmount();
    int getSaleAmount();
}
