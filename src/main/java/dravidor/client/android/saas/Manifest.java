/*
 * Holds one custom permission name, MIPUSH_RECEIVE, as a string constant.
 */
package dravidor.client.android.saas;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "dravidor.client.android.petsaas.permission.MIPUSH_RECEIVE";
  }
}
