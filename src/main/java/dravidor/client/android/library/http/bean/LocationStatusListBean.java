/*
 * Wraps a list of LocationStatusBean day and status pairs under locationStatus.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

public class LocationStatusListBean {
    public List<LocationStatusBean> locationStatus;
}
