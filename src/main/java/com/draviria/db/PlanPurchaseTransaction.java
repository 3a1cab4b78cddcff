/*
 * ORMLite entity for in-app purchase records keyed by order id. The DAO is held statically and set
 * through initializeWithDao; while it is unset, lookups return null and creation logs and reports
 * an IN_APP_PURCHASE event instead. Store clients add rows with
 * createNewTransactionOrderIfNotExists and later change their flags through
 * updateTransactionEntry. updateTransactionEntry deletes an "inapp" row once it is both processed
 * and consumed, and otherwise saves the changes. getUnprocessedPurchaseTransactions returns every
 * stored row, whatever its flags.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

/**
 * Stores purchase transactions in the local database.
 */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {

   /**
    * Primary key supplied by the caller, not generated, so createIfNotExists treats a second
    * record with the same id as already stored.
    */
   @DatabaseField(columnName = "order_id", id = true)
   public String id;

   @DatabaseField(columnName = "product_id")
   public String productId;

   @DatabaseField(columnName = "developer_payload")
   public String developerPayload;

   @DatabaseField(columnName = "is_processed")
   public boolean isProcessed;

   @DatabaseField(columnName = "is_consumed")
   public boolean isConsumed;

   /**
    * The first full constructor leaves this null and only the itemType constructor sets it;
    * updateTransactionEntry deletes rows only when it equals "inapp".
    */
   @DatabaseField(columnName = "item_type", defaultValue = "inapp")
   public String itemType;

   @DatabaseField(columnName = "package_name")
   public String packageName;

   @DatabaseField(columnName = "purchase_token")
   public String purchaseToken;

   @DatabaseField(columnName = "notification_id")
   public String notificationId;

   @DatabaseField(columnName = "purchase_time")
   public long purchaseTime;

   @DatabaseField(columnName = "nonce")
   public long nonce;

   private static Dao<PlanPurchaseTransaction, String> planPurchaseTransactionDao;

   /**
    * No-arg constructor for ORMLite
    */
   public PlanPurchaseTransaction() {
      isProcessed = false;
      isConsumed = false;
   }

   /**
    * Instantiates a new plan purchase transaction.
    * @param id
    *           the id
    * @param productId
    *           the productId
    */
   public PlanPurchaseTransaction(String id,
         String productId,
         String developerPayload,
         boolean isProcessed,
         boolean isConsumed,
         String packageName,
         String purchaseToken,
         String notificationId,
         long purchaseTime,
         long nonce) {
      this.id = id;
      this.productId = productId;
      this.developerPayload = developerPayload;
      this.isProcessed = isProcessed;
      this.isConsumed = isConsumed;

      this.packageName = packageName;
      this.purchaseToken = purchaseToken;
      this.notificationId = notificationId;
      this.purchaseTime = purchaseTime;
      this.nonce = nonce;
   }


   /**
    * Same as the other full constructor, but also sets itemType.
    */
   public PlanPurchaseTransaction(String itemType, String id,
         String productId,
         String developerPayload,
         boolean isProcessed,
         boolean isConsumed,
         String packageName,
         String purchaseToken,
         String notificationId,
         long purchaseTime,
         long nonce) {
      this.itemType = itemType;
      this.id = id;
      this.productId = productId;
      this.developerPayload = developerPayload;
      this.isProcessed = isProcessed;
      this.isConsumed = isConsumed;

      this.packageName = packageName;
      this.purchaseToken = purchaseToken;
      this.notificationId = notificationId;
      this.purchaseTime = purchaseTime;
      this.nonce = nonce;
   }

   public static PlanPurchaseTransaction getPlanPurchaseTransactionFromId(String orderId) {
      try {
         // Returns null when the DAO is unset, when no row has this id, or when the query fails.
         if (planPurchaseTransactionDao != null)
            return planPurchaseTransactionDao.queryForId(orderId);
      } catch (SQLException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * @param type
    * @return List<PlanPurchaseTransaction>
    */
   public static List<PlanPurchaseTransaction> getPlanPurchaseTransactionFromType(String type) {
      try {
         if (planPurchaseTransactionDao != null) {
            // Matches item_type exactly; returns null when the DAO is unset or the query fails,
            // and otherwise a list that may be empty.
            return planPurchaseTransactionDao.queryForEq("item_type", type);
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Stores the transaction in the database unless it already exists.
    * @return PlanPurchaseTransaction
    *         planpurchase transaction object
    */

   public static PlanPurchaseTransaction createNewTransactionOrderIfNotExists(PlanPurchaseTransaction planPuach) {

      PlanPurchaseTransaction planPurchaseTransaction = null;
      try {
         Log.i("IAP_V3 - " + PlanPurchaseTransaction.class.getSimpleName(), "Creating new transaction order for product item "
               + planPuach.productId + ", with orderId " + planPuach.id + "\nisConsumed=" + planPuach.isConsumed
               + ", isProcessed=" + planPuach.isProcessed);
         if (planPurchaseTransactionDao != null) {
            // If a row with this id already exists, ORMLite returns the stored row and the passed
            // object, flags included, is not saved.
            planPurchaseTransaction = planPurchaseTransactionDao.createIfNotExists(planPuach);
         }
      } catch (SQLException e) {
         e.printStackTrace();
         Log.i("IAP_V3 - " + PlanPurchaseTransaction.class.getSimpleName(),
               "Exception in creating new planpurchasetransaction for productId=" + planPuach.productId + " , orderId="
                     + planPuach.id);
         AndroidCustomLogger.getInstance().handleException(e);
      }
      // Covers the unset-DAO case, in which the method returns null; the failure goes into the
      // crash log buffer and is sent as an IN_APP_PURCHASE report.
      if (planPurchaseTransactionDao == null) {
         Log.i("IAP_V3 - " + PlanPurchaseTransaction.class.getSimpleName(),
               "\nPlan purchase transaction couldn't be created as its DAO is null. \nFor productId= "
                     + planPuach.productId + ", orderId= " + planPuach.id);
         AndroidCustomLogger
               .getInstance()
               .log("Android Market Responded but Plan purchase dao is null" + Config.USER_ID + "\nFor productId= "
                     + planPuach.productId + ", orderId= " + planPuach.id);
         AndroidCustomLogger.getInstance().handleException(new Exception("IN-APP PURCHASE FAILED"),
               LogEventType.IN_APP_PURCHASE);
      }

      return planPurchaseTransaction;
   }

   public static synchronized void removeTransactionOrderFromDb(String orderId) {
      try {
         Log.d("PlanPurchaseTransaction", "Removing transaction order for orderId " + orderId);
         // Synchronized on the class like updateTransactionEntry, so a delete and an update made
         // through these methods do not interleave.
         PlanPurchaseTransaction.planPurchaseTransactionDao.deleteById(orderId);
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }

   public static synchronized void updateTransactionEntry(PlanPurchaseTransaction transactionOrder) {
      Log.d("asisi", "updateTransactionEntry - " + transactionOrder.isConsumed + "--" + transactionOrder.isProcessed);
      try {
         if (planPurchaseTransactionDao != null) {
            // Only "inapp" rows with both flags true are deleted. A row with isConsumed true and
            // isProcessed false is saved instead, and so is a row of any other type, whatever its
            // flags.
            if ("inapp".equals(transactionOrder.itemType) && transactionOrder.isConsumed == true
                  && transactionOrder.isProcessed == true) {
               Log.d("IAP_V3 - " + PlanPurchaseTransaction.class.getSimpleName(),
                     "\n\n Removing the transaction from db: productId=" + transactionOrder.productId + "orderId="
                           + transactionOrder.id);
               Log.d("asisi", "removeTransactionOrderFromDb(transaction.id)");
               removeTransactionOrderFromDb(transactionOrder.id);
            } else {
               // Writes every column of the row that matches transactionOrder.id.
               planPurchaseTransactionDao.update(transactionOrder);
               Log.d("IAP_V3 - " + PlanPurchaseTransaction.class.getSimpleName(),
                     "\n\n Updating the transaction from db: productId=" + transactionOrder.productId + "orderId="
                           + transactionOrder.id + "\nisConsumed=" + transactionOrder.isConsumed + ", isProcessed="
                           + transactionOrder.isProcessed);
            }
         }
      } catch (SQLException e) {
         e.printStackTrace();
         Log.d("asisi", "updateTransactionEntry FAIL - " + e.getLocalizedMessage());
      }
   }

   public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
      try {
         if (planPurchaseTransactionDao != null) {
            // Reads every row with no filter on the flags; an empty table gives null rather than
            // an empty list.
            List<PlanPurchaseTransaction> unProcessedList = planPurchaseTransactionDao.queryBuilder().query();
            if (!unProcessedList.isEmpty()) {
               return unProcessedList;
            }
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Must run before any create or lookup; until then they return null.
    */
   public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> planPurchaseTransactionDao) {
      PlanPurchaseTransaction.planPurchaseTransactionDao = planPurchaseTransactionDao;
   }

   /**
    * Lets callers check whether initializeWithDao has been given a DAO.
    */
   public static boolean isPlanPurchaseTxDaoInitialized() {
      return planPurchaseTransactionDao != null;
   }
}
