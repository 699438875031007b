/*
 * Abstract base that implements IGetPackageInfoList without adding any members.
 */
package com.britevel.cre.crv.portal.hr.biz.home.iteminfo;

public abstract class AGetPackageInfoList implements IGetPackageInfoList {
}
