/*
 * Maps sprite_animations rows to animation descriptors. When an animation is looked up for an
 * asset, a helper or a citizen, it fills in spritePath, which is not a column. The static lookups
 * fetch rows through AssetHelper by animation type and owner id, then build the path to a .txt
 * file from the owner and the activity. Equality and hashing use only the row id, and clone copies
 * every field, spritePath included, into a fresh instance.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable (tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable
{

    // These name columns for query code, except CITIZEN_UNLOCK, which is an activity value.
    public static final String ACTIVITY_COLUMN = "activity";
    public static final String TYPE_COLUMN = "type";
    public static final String TARGET_COLUMN = "target";
    public static final String CITIZEN_UNLOCK = "citizen_unlock";
    @DatabaseField (id = true, columnName = "sprite_animation_id")
    public int id;
    
    @DatabaseField
    private String type;
    
    @DatabaseField
    private String target;
    
    @DatabaseField
    private String name;
    
    @DatabaseField
    private String activity;
    
    @DatabaseField
    public int fps;
    
    @DatabaseField
    public int xpos;
    
    @DatabaseField
    public int ypos;
    
    @DatabaseField
    private boolean continuous = true;
    
    // A value of 1 makes the sprite file vary with the level; see getLevelSuffix.
    @DatabaseField (columnName = "level_dependent")
    private int levelDependent = 1;
    
    // Not stored in the database; it stays null until one of the static lookups below sets it.
    public String spritePath;

    
    public boolean isCitizenUnlock() {
        return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
    }
    
    
    // Sets spritePath on every returned animation. For example, category id c, asset id 7,
    // activity idle, level 3 and level-dependent give c/anim_7_idle_3.txt, and with no activity
    // c/anim_7_3.txt.
    public static List<SpriteAnimation> getAnimations(Asset asset, int level){
        List<SpriteAnimation> animations = AssetHelper.getSpriteAnimations(SpriteAnimationType.ASSET, asset.id);
        for(SpriteAnimation animation : animations){
            String suffix = animation.getLevelSuffix(level);
            animation.spritePath = asset.getAssetCategory().id+"/anim_"+asset.id+(animation.getActivity() != null ? "_"+animation.getActivity() : "" )+suffix+".txt";
        }
        return animations;
    }
    
    public String getActivity(){
        // A blank or whitespace-only activity is treated as absent, so the paths leave out the
        // activity part.
        if(activity == null || activity.trim().equals("")){
            return null;
        }
        return activity;
    }
    
    public static SpriteAnimation getAnimation(Helper helper, ActionActor.ActionType actionType){
        SpriteAnimation ret = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, helper.id, actionType.getName());
        if(ret != null){
            // Unlike getAnimations, no level suffix is added here; the activity alone names the
            // file.
            ret.spritePath  = Config.HELPER_FOLDER+"/"+helper.id+"/"+ret.getActivity()+".txt";
        }
        return ret;
    }
    
    public static SpriteAnimation getAnimation(Citizen citizen, ActionActor.ActionType actionType){
        SpriteAnimation ret = AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, citizen.id, actionType.getName());
        if(ret != null){
            ret.spritePath  = "citizens/"+citizen.id+"/"+ret.getActivity()+".txt";
        }
        return ret;
    }

    
    public SpriteAsset getAsset(boolean sprite){
        return SpriteAsset.get(this, sprite);
    }
    
    public SpriteAsset getAsset(int frame, int level, boolean sprite){
        return SpriteAsset.get(this, frame, level, sprite);
    }
    
    public static enum SpriteAnimationType {
        CITIZEN,
        HELPER,
        ASSET
    } 
    
    public SpriteAnimationType getType(){
        // Throws IllegalArgumentException unless the upper-cased type matches CITIZEN, HELPER or
        // ASSET.
        return SpriteAnimationType.valueOf(Utility.toUpperCase(type));
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof SpriteAnimation)) return false;
        SpriteAnimation b = (SpriteAnimation) obj;
        // Identity is the row id alone, which matches hashCode, so an animation and its clone
        // compare equal.
        return this.id == b.id;
    }
    
    private String getLevelSuffix(int level){
        // Level 1, or an animation that does not depend on level, gets no suffix. Level 4 with
        // levelDependent 1 gives _4.
        return levelDependent == 1 && level > 1 ? "_"+level : ""; 
    }


    
    public SpriteAnimation clone(){
        // Builds a fresh instance field by field and copies each non-null string into a new String
        // object.
        SpriteAnimation copy = new SpriteAnimation();
        copy.id = id;
        if(type != null)
            copy.type = new String(type);
        if(target != null)
            copy.target = new String(target);
        if(name != null)
            copy.name = new String(name);
        if(activity != null)
            copy.activity = new String(activity);
        copy.fps = fps;
        copy.xpos = xpos;
        copy.ypos = ypos;
        copy.continuous = continuous;
        copy.levelDependent = levelDependent;
        if(spritePath != null)
            copy.spritePath = new String(spritePath);
        return copy;
    }
    
    public String getName(){
        return name;
    }


    public String getSpritePath()
    {
        return spritePath; 
    }
    
    public String getTarget()
    {
        return target;
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses only id, so it agrees with equals; for example, id 5 gives 31*1+5 = 36.
        result = prime * result + id;
        return result;
    }


    public boolean isContinuous()
    {
        return continuous;
    }
    
}
