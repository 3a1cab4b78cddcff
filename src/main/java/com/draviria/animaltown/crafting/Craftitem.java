/*
 * ORMLite entity for one row of the craftitems table. Each row is a recipe: output item id, output
 * quantity, craft duration in seconds (the unit CraftPopup formats it in) and up to three required
 * item ids with their quantities. Unused second and third slots hold null or an empty id, while
 * slot 1 is always treated as present.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "craftitems")
public class Craftitem extends BaseDaoEnabled<Craftitem, String> {
    @DatabaseField(columnName = "craftitem_id", id = true)
    public String id;
    @DatabaseField
    public String item;
    @DatabaseField(columnName = "craft_duration")
    public int craftDuration;
    @DatabaseField
    public int quantity;
    @DatabaseField(columnName = "req_item1")
    public String reqItem1;
    @DatabaseField(columnName = "req_item1_quantity")
    private int reqItem1Quantity;
    @DatabaseField(columnName = "req_item2")
    public String reqItem2;
    @DatabaseField(columnName = "req_item2_quantity")
    private int reqItem2Quantity;
    @DatabaseField(columnName = "req_item3")
    public String reqItem3;
    @DatabaseField(columnName = "req_item3_quantity")
    private int reqItem3Quantity;

    /**
     * Checks the id against the slots in order and returns that slot's quantity. An id that
     * matches no slot gives 0, and if one id fills two slots, the first slot's quantity is
     * returned. A null argument fails on the first equals call.
     */
    public int getQuantity(String item) {
        if (item.equals(reqItem1)) {
            return reqItem1Quantity;
        } else if (item.equals(reqItem2)) {
            return reqItem2Quantity;
        } else if (item.equals(reqItem3)) {
            return reqItem3Quantity;
        } else {
            return 0;
        }
    }
    
    public boolean isCollectable(){
        return item.endsWith("collectable");
    }

    /**
     * Each used slot is resolved as a collectable or a resource and put into a HashMap. If two
     * slots resolve to equal keys, the later slot's quantity replaces the earlier one.
     */
    public Map<IGameItem, Integer> getRequiredGameItems() {
        Map<IGameItem, Integer> reqGameItems = new HashMap<IGameItem, Integer>();
        if (Collectable.isCollectable(reqItem1))
            reqGameItems.put(Collectable.findById(reqItem1), reqItem1Quantity);
        else
            reqGameItems.put(DbResource.findById(reqItem1), reqItem1Quantity);
        if (reqItem2 != null && !reqItem2.equals("")) {
            if (Collectable.isCollectable(reqItem2))
                reqGameItems.put(Collectable.findById(reqItem2), reqItem2Quantity);
            else
                reqGameItems.put(DbResource.findById(reqItem2), reqItem2Quantity);
        }
        if (reqItem3 != null && !reqItem3.equals("")) {
            if (Collectable.isCollectable(reqItem3))
                reqGameItems.put(Collectable.findById(reqItem3), reqItem3Quantity);
            else
                reqGameItems.put(DbResource.findById(reqItem3), reqItem3Quantity);
        }
        return reqGameItems;
    }
}
