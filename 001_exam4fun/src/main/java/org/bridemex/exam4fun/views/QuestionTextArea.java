package org.bridemex.exam4fun.views;

import javax.swing.JTextArea;

public class QuestionTextArea extends JTextArea {

    public QuestionTextArea() {
    }

    // Scrolls back to the start whenever new text is shown
    public void setText(String t) {
        super.setText(t);
        // Moving the caret is what scrolls the enclosing viewport back to the top.
        super.setCaretPosition(0);
    }
}
