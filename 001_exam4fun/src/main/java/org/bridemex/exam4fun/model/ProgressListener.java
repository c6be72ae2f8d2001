/*
 * Callback for progress events; dataReset() passes one on to dataResetImpl().
 */
package org.bridemex.exam4fun.model;

import org.bridemex.exam4fun.model.impl.ProgressEvent;

public interface ProgressListener {
    public void progressChanged(ProgressEvent evt);
}
