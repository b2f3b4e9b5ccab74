/*
 * Timestamped coordinate pair; the getters scale each degree value by a million and truncate
 * toward zero.
 */
package dravidor.client.android.library.location;

public class ClientLatLng {
    public long time;
    public double latitude;
    public double longitude;

    public long getLongLat(){
        return (long) (latitude * 1E06);
    }

    public long getLongLng(){
        return (long) (longitude * 1E06);
    }

}
