package com.draviria.billing.android;

/**
 * com.draviria.billing.ResponseHandler under this package's name: register and unregister are the
 * same, so observers of this package get the billing service's answers.
 */
public class ResponseHandler extends com.draviria.billing.ResponseHandler {
}
