/*
 * Builds a hardcopy exam with its default construction and prints the name of every template it
 * reports, one per line, as a quick console check.
 */
package org.bridemex.exam4fun.sample;

import java.util.Collection;
import java.util.Iterator;

import org.bridemex.exam4fun.model.HardcopyExam;
import org.bridemex.exam4fun.model.impl.HardcopyExamImpl;
import org.bridemex.exam4fun.model.impl.HardcopyTemplate;

public class RunHardcopyExam {

	public static void main(String [] args) {
		HardcopyExam hce = new HardcopyExamImpl();
		
		Collection tmpls = hce.getHardcopyTemplates();
		Iterator it = tmpls.iterator();
		while (it.hasNext()) {
			System.out.println(((HardcopyTemplate) it.next()).getName());
		}
	}

}
