package guie.util;

import java.io.PrintStream;

// Runs a command on its own thread and shows its output, or its error text, in the window when
// one is given, else on System.out or System.err.
public class SystemCommandExecutor extends Thread
{
    String command;
    OutErrStatusWindow oe;

    public SystemCommandExecutor(String command, OutErrStatusWindow oe)
    {
        this.command = command;
        this.oe = oe;
    }

    public void run()
    {
        try
        {
            show(Util.runSystem(command), System.out);
        }
        catch (Exception ex)
        {
            show(ex.getMessage(), System.err);
        }
    }

    void show(String text, PrintStream stream)
    {
        if (oe != null)
            oe.append(text);
        else
            stream.print(text);
    }
}
