/*
 * Holds a pet's id, name, nested breed, gender code and weight. getWoolLength turns isWoolLength 1
 * or 2 into a localized long or short label, and returns "" for any other value.
 */
package dravidor.client.android.library.bean;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class PetBean {
    public long id;            // 宠物id
    public String name;              // 宠物昵称
    public PetBreedBean breed;              //宠物品种
    public int gender;              // 宠物性别
    public float weight;           //宠物体重 
    public int isWoolLength;//是否为长毛

    /**
     * Gender 1 is tested here and 2 in isGirl, so any other code makes both checks false.
     */
    public boolean isBoy(){
        return gender == 1;
    }
    public boolean isGirl(){
        return gender == 2;
    }

    public String getWoolLength(){
        return isWoolLength == 1 ? PetStringUtil.getString(R.string.wool_length_long) : (isWoolLength == 2 ? PetStringUtil.getString(R.string.wool_length_short) : "");
    }
}
