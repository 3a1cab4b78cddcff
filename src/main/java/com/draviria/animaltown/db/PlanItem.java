/*
 * Maps one row of plan_items to one entry of a Plan, either a resource or an asset, resolved
 * through AssetHelper from item_type and item_id. getQuantity adds a sale bonus when the resource
 * sale targets this item or the progressive sale targets the plan's product id;
 * getOriginalQuantity returns the raw count. SaleSystem's pre-program check decides which
 * sale-percentage column applies. getBestDiscountedItem queries the highest-discount item for the
 * resource named by the resource sale.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {
	/**
	 * Column names used by the query in getBestDiscountedItem.
	 */
	private static String ITEM_TYPE_COLUMN = "item_type";
	@DatabaseField
	public int version;
	public static String SALE_COLUMN = "sale_percentage";
	private static String ITEM_COLUMN = "item_id";
	public static String PREPROG_SALE_COLUMN = "preprog_sale_percentage";

	private enum ItemType {
		RESOURCE, ASSET;
		/**
		 * Lower-cases the constant but not the argument, so "resource" matches while "Resource"
		 * does not.
		 */
		public boolean equals(String name) {
			return Utility.toLowerCase(this.name()).equals(name);
		}
	}

	/**
	 * Includes the effective sale percentage, so the string changes with the user's pre-program
	 * state.
	 */
	@Override
	public String getMD5HashString() {
		return "" + id + plan.id + itemId + quantity + getSalePercentage();
	}

	@DatabaseField(columnName = "plan_item_id", id = true)
	public int id;

	/**
	 * Foreign field, so the column holds only the plan id; toString and the hash read plan.id from
	 * it.
	 */
	@DatabaseField(columnName = "plan_id", foreign = true)
	private Plan plan;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	private int quantity;

	@DatabaseField(columnName = "sale_percentage")
	private int salePercentage = 0; 
	
	@DatabaseField(columnName = "preprog_sale_percentage")
	private int preProgSalePercentage = 0;
	
	/**
	 * Checked first by getBestDiscountedItem and cleared by disposeOnFinish.
	 */
	private static PlanItem bestDiscountedPlanItem;
	
	
	public int getSalePercentage() {
		if(SaleSystem.isPreProgramUser()) {
			return preProgSalePercentage;
		}
		return salePercentage;
	}
	public PlanItem() {

	}

	PlanItem(int id, Plan plan, String item_type, String item_id, int quantity) {
		this.id = id;
		this.plan = plan;
		this.itemType = item_type;
		this.itemId = item_id;
		this.quantity = quantity;
	}

	@Override
	public String toString() {
		return "[PlanItem: " + "plan_id:" + plan.id + ", item_id: " + itemId + ", quantity: " + quantity + " ]";
	}

	public DbResource getDBResource() {
		if (ItemType.RESOURCE.equals(itemType)) {
			return (DbResource) getItem();
		} else {
			return null;
		}
	}

	public Asset getAsset() {
		if (ItemType.ASSET.equals(itemType)) {
			return (Asset) getItem();
		} else {
			return null;
		}
	}

	public Object getItem() {
		if (ItemType.RESOURCE.equals(itemType)) {
			return AssetHelper.getDbResource(itemId);
		} else if (ItemType.ASSET.equals(itemType)) {
			return AssetHelper.getAsset(itemId);
		}
		return null;
	}

	/**
	 * Integer division truncates the bonus. Example: quantity 150 at 15% gives 150 + 2250/100 =
	 * 172. The resource sale is checked first; the progressive sale applies only when its extra
	 * info contains the plan's product identification number.
	 */
	public int getQuantity() {
		if(SaleSystem.isResourceSaleOn() && matchesBestDiscountedItem()) {
			return quantity + (quantity*getSalePercentage()/100);
		}
		if(SaleSystem.isProgressiveSaleOn() && getSalePercentage() > 0) {
			String saleItemId=SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
			Plan plan1 =AssetHelper.getPlan(plan.id);
			String pNo=null;
			if(plan1!=null) {
				pNo=plan1.productIdentificationNumber;
			}
			if ((saleItemId!= null && saleItemId != "" && pNo !=null) && saleItemId.contains(pNo )) {
				return quantity + (quantity*getSalePercentage()/100);
			} else {
				return quantity;
			}
		} else {
			return quantity;
		}
	}

	/**
	 * Adds GameParameter.subscribedBundlePercentage with the same truncation. Example: 100 at 20%
	 * gives 120.
	 */
	public int getSubscribedQuantity() {
		if (Config.isSubscribed) {
			return  quantity + (quantity*GameParameter.subscribedBundlePercentage/100);
		} else {
			return quantity;
		}
	}

	/**
	 * Filters resource items for the resource sale's id with a positive percentage in the
	 * applicable column, sorted descending, and takes the first. Returns null when nothing matches
	 * or the query throws.
	 */
	public static PlanItem getBestDiscountedItem() {
		if(bestDiscountedPlanItem != null) {
			return bestDiscountedPlanItem;
		}				
		String bestDiscountedResourceId = SaleSystem.FeatureClass.resource_sale.getExtraInfo();
		try {
			QueryBuilder<PlanItem, Integer> planItemQb =  AssetHelper.getPlanItemDao().queryBuilder();
			Where<PlanItem, Integer> where = planItemQb.where(); 
			where.eq(ITEM_TYPE_COLUMN, "resource").and();
			where.eq(ITEM_COLUMN, bestDiscountedResourceId).and();
			if(SaleSystem.isPreProgramUser()) {
				where.gt(PREPROG_SALE_COLUMN, 0);
				planItemQb.orderBy(PREPROG_SALE_COLUMN,false);
			}else {
				where.gt(SALE_COLUMN, 0);
				planItemQb.orderBy(SALE_COLUMN, false);
			}
			List<PlanItem> planItemList = planItemQb.query();
			if(planItemList != null && planItemList.size() > 0) {
				return planItemList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * True only for a resource item with a positive sale percentage whose DbResource equals that
	 * of the best discounted item.
	 */
	public boolean matchesBestDiscountedItem() {
		PlanItem best = PlanItem.getBestDiscountedItem();
		return getSalePercentage() > 0 && getDBResource()!=null && best != null && getDBResource().equals(best.getDBResource());
	}

	public static void disposeOnFinish() {
		bestDiscountedPlanItem=null;
	}
	public int getOriginalQuantity() {
		return quantity;
	}
	public Plan getPlan() {
		return plan;
	}
}
