/*
 * Holds a submit request as a Flow of line, node, dealer and notify lists plus string options, an
 * empty form object and a client type. Every list starts empty and every string starts as "", with
 * clientType fixed to "Android".
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmitBean implements Serializable {
	
	public Flow flow = new Flow();

	/**
	 * Hao declares no fields, so this form object carries no values of its own.
	 */
	public Hao form = new Hao();
	
	public String clientType = "Android";

	// flow
	public static class Flow {

		/**
		 * The four lists start empty and all string options start as "", so none of them is null
		 * unless reassigned.
		 */
		public List<String> strLineID = new ArrayList<String>();

		public List<String> strNodeID = new ArrayList<String>();

		public List<String> strNextDealer = new ArrayList<String>();

		public List<String> strNotifyWay = new ArrayList<String>();

		public String strAttitude = "";

		public String strHAFile = "";

		public String strSpgz = "";

		public String strBj = "";

		public String strNexIdx = "";

		public String strBjIdx = "";

		public String strBxhbFlag = "";

		public String strVoteUpdateData = "";

	}

	// form
	public static class Hao {

	}

}
