/*
 * Keeps a list of credit lines, returns null for an out-of-range position, and looks lines up by
 * string id.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelCreditLines extends BaseEntity {

	private List<ModelCreditLine> 		creditLines = new ArrayList<ModelCreditLine>();

	
	public List<ModelCreditLine> getCreditLines() {
		return creditLines;
	}

	public void setCreditLines(List<ModelCreditLine> creditLines) {
		this.creditLines = creditLines;
	}
	
	public ModelCreditLine get (int location) {
		
		if (creditLines != null && creditLines.size() > location) {
			return creditLines.get(location);
		} else {
			return null;
		}
		
	}
	
	public ModelCreditLine getCreditLine (String creditLineId) {
		
		for (ModelCreditLine creditLine : creditLines) {
			// Comparison ignores case and returns the first match. A null creditLineId never
			// matches, because equalsIgnoreCase returns false for null.
			if (creditLine.getId().equalsIgnoreCase(creditLineId)) {				
				return creditLine;
			}
		}		
		
		// Credit line not found
		return null;
		
	}
	
	public int size () {
		
		return creditLines.size();
	}
	
}
