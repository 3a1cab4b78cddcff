/*
 * Holds one-off schema upgrade steps for the game and user databases. Each step gets its DAO from
 * AssetHelper and rethrows a lookup failure as an unchecked exception.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.db.PlanPurchaseTransaction;

public class SchemaUpdates 
{
	public static void gameDbSchemaUpdateForVersion45()
	{
		try 
		{
			// The returned DAO is discarded; only the lookup and any failure it raises matter
			// here.
			AssetHelper.getPlanItemDao();
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}
	}
	
	public static void userDbSchemaUpdateForVersion2()
	{
		Dao<PlanPurchaseTransaction,String> planPurchaseTransactionDao = null;					
		try 
		{
			planPurchaseTransactionDao = AssetHelper.getPlanPurchaseTransacionDao();
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}
		
		try 
		{
			// Re-running this on a table that already has the column fails, and the catch below
			// swallows that, so the step can be repeated.
			planPurchaseTransactionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN item_type VARCHAR default 'inapp';");
		} 
		catch (Exception e) 
		{
			// a failed ALTER is ignored
		}
	}
}
