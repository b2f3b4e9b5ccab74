/*
 * Wraps healthStatus entries and reuses LocationStatusBean's day and status pair as the element
 * type.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

public class PetHealthStatusListBean {
    public List<LocationStatusBean> healthStatus;
}
