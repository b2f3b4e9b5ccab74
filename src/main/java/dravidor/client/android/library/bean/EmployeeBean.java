/*
 * A Serializable store employee record with ids, status, store, role and a private gender code.
 */
package dravidor.client.android.library.bean;

import java.io.Serializable;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class EmployeeBean implements Serializable {

    public long storeEmployeeId;
    public String employeeNum;
    public String employeeName;
    public String phoneNumber;
    public int employeeType;
    public int status;
    public long storeId;
    public String createDate;
    public RoleBean saasRole;
    public long saasUserId;
    public long saasRoleId;

    private int gender;

    /**
     * Gender 1 and 2 are the only codes that make isBoy or isGirl true; any other code, including
     * the default 0, makes both false.
     */
    public boolean isBoy(){
        return gender==1;
    }

    public boolean isGirl(){
        return gender==2;
    }

    /**
     * Maps the gender code to a localized string through PetStringUtil. Example: gender 2 gives
     * the girl string, and gender 0 or 3 gives "".
     */
    public String getGender(){
        return gender==1?PetStringUtil.getString(R.string.boy):gender==2?PetStringUtil.getString(R.string.girl):"";
    }

    /**
     * Maps status 1 to 4 to localized strings through PetStringUtil; any other value, including
     * the default 0, gives an empty string.
     */
    public String getStatus(){
        return status==1?PetStringUtil.getString(R.string.employee_status_1):
                status==2?PetStringUtil.getString(R.string.employee_status_2):
                status==3?PetStringUtil.getString(R.string.employee_status_3):
                status==4?PetStringUtil.getString(R.string.employee_status_4):"";
    }
}
