/*
 * Event carrying a ProgressReport in a public final field, together with the object that raised
 * it.
 */
package org.bridemex.exam4fun.model.impl;

import java.util.EventObject;

import org.bridemex.exam4fun.model.ProgressReport;

public class ProgressEvent extends EventObject{
    public final ProgressReport report;
    
    public ProgressEvent(Object source, ProgressReport report){
        super(source);
        
        this.report = report;
    }
}
