/*
 * Describes a breed by name, color, icon and alias, and carries both the raw raceId and the nested
 * race bean.
 */
package dravidor.client.android.library.bean;

public class PetBreedBean {
    public long id;                  // 品种id
    public int raceId;             //种类id
    public String name;             //名称
    public String color;            // 颜色
    public String icon;             //头像
    public int bodyType;
    public String alisName;     // 别名
    public int smallRace;
    public PetRaceBean race;
}
