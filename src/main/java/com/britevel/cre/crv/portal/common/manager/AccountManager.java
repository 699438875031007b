/*
 * Keeps one lazily created AccountManager holding the login name and password, plus fields that
 * point at Priority constants, each of which keeps its own observer list. Enum constants are
 * singletons, so the oa field and Priority.OA are the same object. Observers registered through
 * either one receive the same notifications. Calling notisfyChange on a constant runs
 * updateAndRefresh on every observer registered with it.
 */
package com.britevel.cre.crv.portal.common.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理类
 */
public class AccountManager {
    private static AccountManager instance;
    public String USER_NAME, PASSWORD;
    public Priority mobileReport = Priority.BI;
    public Priority oa = Priority.OA;
    public Priority cre = Priority.CRE;
    public Priority PURCHASE = Priority.PURCHASE;
    public Priority txl = Priority.TXL;
    public Priority ydhrms=Priority.YDHRMS;
    public Priority yders=Priority.YDERS;
    public Priority hcjy=Priority.HCJY;
    public Priority epms=Priority.EPMS;
    public Priority aqpt=Priority.AQPT;
    public Priority jira=Priority.JIRA;

    private AccountManager() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both passed the outer test from each building an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public enum Priority implements PrioritySubject{
        Wefafa,
        BI,
        OA,
        CRE,
        XSKB,
        PURCHASE,
        TXL,
        YDHRMS,
        YDERS,
        HCJY,
        EPMS,
        AQPT,
        JIRA;

        private List<PriorityObserver> observerList = new ArrayList<>();
        public boolean priorityExist;

        @Override
        public void register(PriorityObserver observer) {
            // There is no duplicate check, so an observer added twice is notified twice. It must
            // also be unregistered twice, because ArrayList.remove drops only the first match.
            observerList.add(observer);
        }

        @Override
        public void unRegister(PriorityObserver observer) {
            if (observerList.contains(observer)) {
                observerList.remove(observer);
            }
        }

        @Override
        public void notisfyChange() {
            // Observers are called in the order they registered.
            if (observerList.size() > 0) {
                for (PriorityObserver observer : observerList) {
                    observer.updateAndRefresh();
                }
            }
        }
    }

}
