/*
 * Maps a slot_machines row through ORMLite and adds lookups around it: a lazily filled static list
 * of every machine, a single machine refreshed from the database, and the largest payout for the
 * machine's own resource scaled by its wager range. Equality and hashing use the id column alone,
 * and getMD5HashString joins every stored column into one string.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "slot_machines")
public class SlotMachine extends VerifiableDaoEnabled<SlotMachine, Integer>  {

    @DatabaseField(id = true, columnName = "slot_machine_id")
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "percentage_wager1")
    public float percentageWager1;

    @DatabaseField(columnName = "percentage_wager2")
    public float percentageWager2;

    @DatabaseField(columnName = "minimum_wager")
    public float minimumWager;

    @DatabaseField(columnName = "maximum_wager")
    public float maximumWager;

    @DatabaseField(columnName = "other_wager")
    public float otherWager;

    /**
     * Raw resource id; getResource converts it with DbResource.findByResourceId, while
     * getResourceName returns it unchanged.
     */
    @DatabaseField
    private String resource;

    /**
     * Shared by all instances and null until a query succeeds.
     */
    private static List<SlotMachine> slotMachines = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SlotMachine other = (SlotMachine) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + id;
        return result;
    }

    public static List<SlotMachine> getAllSlotMachines() {
        // If the query throws, the cache stays null, this call returns null and the next call
        // queries again.
        if (slotMachines == null) {
            try {
                slotMachines = AssetHelper.getSlotMachineDao().queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return slotMachines;
    }

    public static SlotMachine findById(int i) {
        SlotMachine slotMachine = AssetHelper.getSlotMachine(i);
        try {
            // Reloads the columns onto the instance AssetHelper returned; a failed refresh is
            // printed and that instance is still returned.
            slotMachine.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return slotMachine;
    }

    public int getMaximumReward(){
        List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(id);
        int quantity = 0;
           for(SlotPayout p : payouts){
               // Only payouts whose reward string equals this machine's resource id count, and the
               // largest quantity among them is kept.
               if(p.reward.equals(resource)){
                   if(p.quantity>quantity){
                       quantity = p.quantity;
                   }
               }
           }
        // Scales by the wager ratio: a best quantity of 200 with wagers from 10 to 100 gives 200 *
        // 10 = 2000, and the float result is truncated toward zero.
        return (int)(quantity * (maximumWager/minimumWager));
    }

    public DbResource.Resource getResource(){
        return DbResource.findByResourceId(resource);
    }

    @Override
    public String getMD5HashString() {
        return id + name + resource+ percentageWager1 + percentageWager2 + minimumWager + maximumWager + otherWager;
    }

    public String getResourceName(){
        return resource;
    }
}
