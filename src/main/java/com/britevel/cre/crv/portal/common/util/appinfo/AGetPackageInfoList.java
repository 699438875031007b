/*
 * Abstract base for package-list parsers; adds nothing to IGetPackageInfoList.
 */
package com.britevel.cre.crv.portal.common.util.appinfo;

public abstract class AGetPackageInfoList implements IGetPackageInfoList {
}
