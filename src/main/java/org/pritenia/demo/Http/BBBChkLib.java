/*
 * Holds a single static PreferencesLib field, initialised to null.
 */
package org.pritenia.demo.Http;

import org.pritenia.demo.Lib.PreferencesLib;

public class BBBChkLib {
	private static PreferencesLib preferences = null;
	public BBBChkLib(){
	}
}
