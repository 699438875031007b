/*
 * Contract for a notifier that keeps PriorityObserver listeners and tells every registered one of
 * a change.
 */
package com.britevel.cre.crv.portal.common.manager;

public interface PrioritySubject {
     void register(PriorityObserver observer);
     void unRegister(PriorityObserver observer);

     void notisfyChange();
}
