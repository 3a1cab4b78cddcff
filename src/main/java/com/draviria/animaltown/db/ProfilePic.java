/*
 * Maps profile_pics rows to profile picture records. The image path is built from the name column
 * under ui/social, and the background asset is picked from the gender column.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;

@DatabaseTable (tableName = "profile_pics")
public class ProfilePic extends BaseDaoEnabled<ProfilePic, String> {
    @DatabaseField (id = true, columnName = "profile_pic_id")
    public String id;
    @DatabaseField
    public String gender;
    @DatabaseField
    public String name;
    
    public UiAsset getAsset(){
        // Gives the same asset for every picture, whatever its row.
        return UiAsset.PROFILE_PIC_WALLY;
    }
    
    public String getImagePath() {
        return "ui/social/"+name+".png";
    }
    
    public UiAsset getBackgroundAsset(){
        // Only the exact value "m" selects the male background, so "M" or any other value gives
        // the female one.
        return gender.equals("m") ? UiAsset.PROFILE_PIC_BACKGROUND_M : UiAsset.PROFILE_PIC_BACKGROUND_F;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
