/*
 * Maps rows of the popup_definitions table to popup records fetched through AssetHelper by id. The
 * announcerImage column is read as a colon-separated pair: the first part names a
 * DbResource.Resource and the second part is an integer quantity.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringUtils;

@DatabaseTable (tableName = "popup_definitions")
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition,String> {

	@DatabaseField (id = true, columnName = "popup_id")
	public String id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	@DatabaseField
	public String announcerImage;
	
	public static PopupDefinition queryByName(String id){
		return AssetHelper.getInstance(PopupDefinition.class, id);
	}
	
	public DbResource.Resource getResource(){
		// For "abc:5" the part before the colon is upper-cased to ABC, which must exactly match a
		// Resource constant or valueOf throws.
		return DbResource.Resource.valueOf(StringUtils.toUpperCase(announcerImage.split(":")[0]));
	}
	
	public int getResourceQuantity(){
		return Integer.parseInt(announcerImage.split(":")[1]);
	}
}
