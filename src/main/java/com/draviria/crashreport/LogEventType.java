package com.draviria.crashreport;

/**
 * Kind of a reported problem; its name is sent with the crash data under "log_event".
 */
public enum LogEventType {
	UNCAUGHT_EXCEPTION,
	IN_APP_PURCHASE,
	PLAN_PURCHASE_ERROR,
	DATABASE_COPY_ERROR,
	DATABASE_STATE_ERROR,
	INCONSISTENT_BORDER_ERROR,
	INCONSISTENT_DATA_ERROR,
	SERVER_ERROR;
}
