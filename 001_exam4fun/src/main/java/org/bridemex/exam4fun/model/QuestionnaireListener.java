package org.bridemex.exam4fun.model;

import java.util.EventListener;

import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;

/**A callback interface used by events fired by a Questionnaire object*/
public interface QuestionnaireListener extends EventListener{
    /**
     * Called after any change of data, position or answers, possibly from the retake thread.
     */
    public void dataChanged(QuestionnaireEvent e);    
}
