/*
 * Operations the text-selection bar invokes: annotation actions receive the selection start, end
 * and text, deleteItem receives the id found for a note, and the lookups take a search string.
 */
package com.telvavo.ui;

public interface TextSelectionCallback {
	void memo(int start, int end, String cfiTargetText);
	void share(int start, int end, String cfiTargetText);
	void highLight(int start, int end, String cfiTargetText);
	void underLine(int start, int end, String cfiTargetText);
	void deleteItem(int position);
	void lookupWikipedia(String serachString);
	void lookupWiktionary(String serachString);
	void lookupDictionary(String serachString);
	void lookupGoogle(String serachString);
	boolean isDictionaryAvailable();
}
