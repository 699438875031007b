/*
 * Envelope from ErsBaseBean whose result is a list of TicketBean entries.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class TicketResultBean extends ErsBaseBean {

    public List<TicketBean> result;
}
