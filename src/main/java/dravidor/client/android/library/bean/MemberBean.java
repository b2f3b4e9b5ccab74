/*
 * A store member with contact data, a registration date, grade, wallet, marketer and pets.
 */
package dravidor.client.android.library.bean;

import java.util.List;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class MemberBean {

    public long memberId;
    public String memberName;
    public String phoneNumber;
    private int gender;
    public String registerDate;
    public MemberGradeBean grade;
    public WalletBean wallet;
    public MarketerBean marketer;
    public List<PetBean> pets;

    public boolean isBoy() {
        return gender == 1;
    }

    public boolean isGirl() {
        return gender == 2;
    }

    /**
     * Gender 1 or 2 gives a localized string through PetStringUtil. Any other code, including the
     * default 0, gives an empty string, and isBoy and isGirl both return false for it.
     */
    public String getGender() {
        return gender == 1 ? PetStringUtil.getString(R.string.boy)
                : gender == 2 ? PetStringUtil.getString(R.string.girl) : "";
    }
}
