/*
 * Tries three helpers in turn: a file chooser filtered by the extension argument, a shell command
 * whose output or error text is printed, and a plot of a function.
 */
import javax.swing.JFileChooser;

import guie.util.Util;

// Usage: Example EXTENSION COMMAND FUNCTION
public class Example
{
    public static void main(String[] args)
    {
        // The true flag allows several files to be picked, and a null result means the dialog was
        // cancelled.
        String[] picked = Util.selectFile("Pick a file", JFileChooser.FILES_ONLY, true,
                                          new Util.FileFilter(args[0], args[0] + " files"));
        if (picked == null)
            System.out.println("nothing picked");
        else
            for (String name : picked)
                System.out.println(name);
        try
        {
            System.out.print(Util.runSystem(args[1]));
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }
        Util.plotFunction(args[2]);
        // The chooser's hidden owner frame keeps the event thread alive.
        System.exit(0);
    }
}
