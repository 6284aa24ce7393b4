/*
 * Plain data holder for one blood group: a numeric id, a general name, and separate Arabic and
 * English names, each reached through its own getter and setter with no checks.
 */
package main.victorkeyboard.com.victorkeyboard.beans;

public class BloodGroupPojo {

    String bloodGroupName;
    long bloodGroupId;

    String bloodGroupName_ar;

    public String getBloodGroupName_ar() {
        return bloodGroupName_ar;
    }

    public void setBloodGroupName_ar(String itemName_ar) {
        this.bloodGroupName_ar = itemName_ar;
    }

    public String getBloodGroupName_en() {
        return bloodGroupName_en;
    }

    public void setBloodGroupName_en(String itemName_en) {
        this.bloodGroupName_en = itemName_en;
    }

    String bloodGroupName_en;

    /**
     * The item-named accessors read and write bloodGroupId, which is 0 until it is set.
     */
    public long getItemId() {
        return bloodGroupId;
    }

    public void setItemId(long blood_GroupId) {
        this.bloodGroupId = blood_GroupId;
    }

    /**
     * The item-named accessors read and write bloodGroupName, which is separate from the _ar and
     * _en names.
     */
    public String getItemName() {
        return bloodGroupName;
    }

    public void setItemName(String blood_GroupName) {
        this.bloodGroupName = blood_GroupName;
    }

}
