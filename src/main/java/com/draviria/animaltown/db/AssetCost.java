/*
 * Maps a row of "asset_costs" that ties an asset to a resource and a quantity, the price of that
 * asset in that resource. getCostAfterAnyDiscount loads the asset when needed and applies its sale
 * discount only while an asset sale is on. The verification hash string joins the id, both foreign
 * ids and the quantity.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.SaleSystem;

import java.sql.SQLException;

@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends VerifiableDaoEnabled<AssetCost, Integer>
{

    @DatabaseField(id = true, columnName = "asset_cost_id")
    public int id;

    @DatabaseField(foreign = true)
    private Asset asset;

    @DatabaseField(foreign = true)
    private DbResource resource;

    @DatabaseField
    public int quantity;

    public AssetCost()
    {
    }

    public AssetCost(int id, Asset asset, DbResource resource, int quantity)
    {
        this.id = id;
        this.asset = asset;
        this.resource = resource;
        this.quantity = quantity;
    }

    public DbResource.Resource getResource()
    {
        // Reloads the resource row by id before mapping that id to the Resource enum.
        resource = AssetHelper.getDbResource(resource.id);
        return DbResource.findByResourceId(resource.id);
    }

    public int getCostAfterAnyDiscount()
    {
        // With no asset the row is refreshed from the database; if that fails, the undiscounted
        // quantity is returned.
        if (asset == null)
        {
            try
            {
                this.refresh();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return quantity;
            }
        }
        // A foreign field that has not been refreshed carries only its id, so a null name triggers
        // a full load of the asset.
        if (asset.name == null)
        {
            asset = AssetHelper.getAsset(asset.id);
        }
        if (SaleSystem.isAssetSaleOn() && asset.saleDiscount > 0)
        {
            // Integer arithmetic truncates: 30 at a 25 percent discount gives 30 * 75 / 100 = 2250
            // / 100 = 22.
            return quantity * (100 - asset.saleDiscount) / 100;
        }
        return quantity;
    }

    @Override
    public String getMD5HashString()
    {
        return "" + id + asset.id + resource.id + quantity;
    }
}
