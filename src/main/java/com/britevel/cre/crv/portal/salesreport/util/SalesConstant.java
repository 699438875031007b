/*
 * Intent extra keys the sales list uses when it starts the detail activity.
 */
package com.britevel.cre.crv.portal.salesreport.util;

public interface SalesConstant {

    String SALES_DATE = "sales_date";
    String SALES_CONTENT = "sales_content";
    String SALES_ITEM = "sales_item";
    String SALES_TYPE = "sales_type";
}
