/*
 * Maps a row of the social_gifts table to a gift of one resource or collectable, turning the
 * stored type string into SocialGiftType on first use and then using name to look up the matching
 * resource (by lowercased id) or collectable for the market image, description, readable name and
 * resource map. credit adds the gift to the user's holdings and counts the acceptance only when
 * the status is GIFTSENDACCEPTED. Visibility strings are parsed into GiftVisibility to decide
 * where the gift shows, and getMD5HashString joins the stored columns for verification.
 */
package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.PendingSocialGift;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends VerifiableDaoEnabled<SocialGift, Integer>{
    @DatabaseField(columnName = "social_gift_id", id=true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public int quantity = 1;
    @DatabaseField
    public String type;
    @DatabaseField
    public String visibility;
    @DatabaseField(columnName = "available")
    public int available = -1;
    @DatabaseField(columnName = "on_demand_quantity")
    public int onDemandQuantity;

    public int maxSendCount = -1;
    public int expiryTime = 0;
    
    /**
     * Caches filled by their getters on first call; null means not yet computed, and later changes
     * to name, quantity or type do not refresh them.
     */
    private SocialGiftType socialGiftType;
    private String description;
    private String readableName;
    private GameAssetManager.TextureAsset marketAsset;
    
    public SocialGiftType getSocialGiftType(){
        if(socialGiftType==null){
            // The stored type is uppercased before valueOf, so "resource" maps to RESOURCE; a
            // string that matches no constant makes valueOf throw IllegalArgumentException.
            socialGiftType = SocialGiftType.valueOf(Utility.toUpperCase(type));
        }
        return socialGiftType;
    }
    
    public SocialGift() {

    }

    public SocialGift(String name, int quantity,String type) {
        this.name = name;
        this.quantity = quantity;
        this.type = type;
    }

    public SocialGift(String name, int quantity,SocialGiftType socialGiftType) {
        this(name, quantity, socialGiftType.getName());
        this.socialGiftType = socialGiftType;
    }
    
    public SocialGift(String name, int quantity,SocialGiftType socialGiftType,int expiryTime) {
        this(name, quantity, socialGiftType);
        this.expiryTime=expiryTime;
    }
    
    public SocialGift(String name, int quantity,String type,int expiryTime) {
        this(name, quantity, type);
        this.expiryTime=expiryTime;
    }
    
    public GameAssetManager.TextureAsset getMarketAsset(){
        if(marketAsset==null){
            switch (getSocialGiftType()) {
            case RESOURCE:
                // Resource ids are looked up lowercased while collectable ids use name unchanged;
                // the resource image depends on quantity, so the cached asset reflects the
                // quantity at first call.
                marketAsset = DbResource.findByResourceId(Utility.toLowerCase(name)).getMarketAsset(this.quantity);
                break;
            case COLLECTABLE:
                marketAsset = Collectable.findById(name).getSpecialItemAsset();
                break;
            default:
                break;
            }
        }
        return marketAsset;
    }
    
   /**
    * Credit social gift to user benefits
    */ 
    public void credit(PendingSocialGift.PendingSocialGiftStatus pendingSocialGiftStatus){
        // Statuses are compared by getValue here, so only an accepted gift grants anything; every
        // other status leaves the user unchanged.
        if(pendingSocialGiftStatus.getValue()==PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED.getValue()){
            switch (getSocialGiftType()) {
                case RESOURCE:
                    User.updateResourceCount(DbResource.findByResourceId(Utility.toLowerCase(name)), this.quantity);
                    break;
                case COLLECTABLE:
                    User.addCollectableCount(Collectable.findById(name), quantity, null, null);
                    break;
                default:
                    break;
            }
        }
        // This counter rises once per accepted credit, alongside the grant above.
        if(pendingSocialGiftStatus == PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED){
            User.userSocialData.giftsAccepted++;
        }
    }
    
    public String getDescription(){
        if(description==null){
            // The text starts with the quantity and a space, so a quantity of 5 gives "5 "
            // followed by the uppercased item name.
            description = quantity + ""+ " ";
            switch (getSocialGiftType()) {
                case RESOURCE:
                    DbResource.Resource resource = DbResource.findByResourceId(Utility.toLowerCase(name));
                    description+=Utility.toUpperCase(resource.getName());
                    break;
                case COLLECTABLE:
                    Collectable col = Collectable.findById(name);
                    description+=Utility.toUpperCase(col.getName());
                    break;
                default:
                    break;
            }
        }
        return description;
    }
    
    public String getName(){
        if(readableName==null){
        switch (getSocialGiftType()) {
            case RESOURCE:
                readableName=Utility.toLowerCase(DbResource.findByResourceId(Utility.toLowerCase(name)).getName());
                break;
            case COLLECTABLE:
                readableName=Utility.toLowerCase(Collectable.findById(name).getName());
                break;
            default:
                break;
            }
        }
        return readableName;
    }

    /**
     * Resources granted by this gift; null for non-resource gifts.
     */
    public Map<DbResource.Resource, Integer> getResourceDiff() {
        switch (getSocialGiftType()) {
        case RESOURCE:
            DbResource.Resource resource = DbResource.findByResourceId(Utility.toLowerCase(name));
            // A single-entry map from the resource to quantity, e.g. quantity 3 yields one entry
            // with value 3.
            Map<DbResource.Resource, Integer> resourceCost = new HashMap<DbResource.Resource, Integer>();
            resourceCost.put(resource, quantity);
            return resourceCost;
        case COLLECTABLE:
        default :
            return null;
        }
    }
    
    public boolean isVisible(GiftVisibility visible) {
        // A gift marked ALL shows everywhere; otherwise its visibility must equal the requested
        // one, so "on_demand" shows for ON_DEMAND but not SOCIAL_GIFT.
        return GiftVisibility.getValue(visibility).equals(GiftVisibility.ALL) || GiftVisibility.getValue(visibility).equals(visible);
    }
    
    public enum SocialGiftType{
        RESOURCE,COLLECTABLE;
        
        public  String getName(){
            return Utility.toLowerCase(this.name());
        }
    }
    
    
    public enum GiftVisibility{
        SOCIAL_GIFT, ON_DEMAND, ALL;
        public static GiftVisibility getValue(String str){
            return GiftVisibility.valueOf(Utility.toUpperCase(str));
        }
    }
    
    @Override
    public String getMD5HashString() {
        // Fields are joined without separators; maxSendCount, expiryTime and available are not
        // part of the string, so changing them leaves it unchanged.
        return id+name+quantity+type+visibility+onDemandQuantity;
    }
}
