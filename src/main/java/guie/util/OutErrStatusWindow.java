package guie.util;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// A window that shows the text of a command's output and errors.
public class OutErrStatusWindow extends JFrame
{
    JTextArea text = new JTextArea(24, 80);

    public OutErrStatusWindow()
    {
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text));
        pack();
    }

    public void append(String s)
    {
        text.append(s);
    }
}
