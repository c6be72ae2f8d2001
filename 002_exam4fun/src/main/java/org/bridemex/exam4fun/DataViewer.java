/*
 * A modal dialog that shows a text document in a ViewerPanelUI above a button row whose Close
 * button disposes it. The one-argument setContent uses a single HTMLEditorKit shared by every
 * instance; the two-argument form lets a caller pass another kit.
 */
package org.bridemex.exam4fun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

import org.bridemex.exam4fun.views.AbstractUI;
import org.bridemex.exam4fun.views.ReviewerPanelButtonsUI;
import org.bridemex.exam4fun.views.ViewerPanelUI;
import org.bridemex.exam4fun.views.ViewsDialog;

public class DataViewer extends ViewsDialog
{
  private static final EditorKit ekit = new HTMLEditorKit();

  protected ViewerPanelUI ui = new ViewerPanelUI();

  class ReviewerButtonAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent e)
    {
      // Only an action command equal to the localized Close text disposes the dialog; any other
      // command is ignored.
      if (e.getActionCommand().equals(Messages.getString("Common_Close")))
        DataViewer.this.dispose();
    }
  }

  protected DataViewer(Frame frame)
  {
    super(frame, true);
    super.setTitle(Messages.getString("DataViewer_Title"));

    initComponent();
  }

  protected AbstractUI getButtonsUI()
  {
    return new ReviewerPanelButtonsUI(new ReviewerButtonAction());
  }

  private void initComponent()
  {
    getContentPane().add(ui, BorderLayout.CENTER);
    // getButtonsUI is protected, so a subclass can supply a different button row; it is called
    // here from the constructor.
    getContentPane().add(this.getButtonsUI(), BorderLayout.SOUTH);
  }

  public void setContent(Document content)
  {
    this.setContent(content, ekit);
  }

  public void setContent(Document content, EditorKit ekit)
  {
    ui.setContent(content, ekit);
  }

}
