/*
 * Empty class with no fields or methods.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

public class UserAuthorBean {

}
