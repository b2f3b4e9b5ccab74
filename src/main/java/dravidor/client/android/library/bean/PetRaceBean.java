/*
 * A pet kind with id, name and icon, nested in PetBreedBean as race.
 */
package dravidor.client.android.library.bean;

public class PetRaceBean {
    public long id;                // 种类id
    public String name;              // 名称
    public String icon;              // 头像
}
