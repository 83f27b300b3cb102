/*
 * Tests the helpers in Util against a real shell and real Swing dialogs, so it needs printf, ls
 * and a display. The chooser tests drive the modal dialog from a second thread, and the plot tests
 * capture both standard streams.
 */
package guie.util;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UtilTest
{
    static File dir = new File(System.getProperty("java.io.tmpdir"));
    /**
     * The file in the working directory is expected back as a bare name, and the one in the temp
     * directory as an absolute path.
     */
    static File here = new File(System.getProperty("user.dir"), "a.txt");
    static File there = new File(dir, "b.txt");

    @Test
    public void runSystemReturnsOutputWithNewlines() throws Exception
    {
        // The command's CRLF comes back as LF, and a final newline is added after the last line,
        // b.
        assertEquals("a\nb\n", Util.runSystem("printf a\\r\\nb"));
    }

    @Test
    public void runSystemThrowsWithErrorText()
    {
        try
        {
            Util.runSystem("ls /no/such/path");
            fail();
        }
        catch (Exception ex)
        {
            // The message has the command after the first ** prefix, then a newline and the
            // command's own error text after a second ** prefix.
            assertTrue(ex.getMessage().startsWith("** Error executing command: ls /no/such/path\n** "));
            assertTrue(ex.getMessage().contains("No such file"));
        }
        try
        {
            // A program that cannot be started also throws, with the same leading line.
            Util.runSystem("no-such-program");
            fail();
        }
        catch (Exception ex)
        {
            assertTrue(ex.getMessage().startsWith("** Error executing command: no-such-program"));
        }
    }

    @Test
    public void fileFilterMatchesPlainSuffix()
    {
        Util.FileFilter ff = new Util.FileFilter("txt", "text");
        assertTrue(ff.accept(new File("a.txt")));
        assertFalse(ff.accept(new File("a.csv")));
        assertTrue(ff.accept(dir));
        for (String any : new String[] {null, "", "*"})
            assertTrue(new Util.FileFilter(any, "all").accept(new File("a.csv")));
    }

    // Shows the chooser and, once it is up, lets act work it on the event thread.
    static String[] select(boolean multi, Consumer<JFileChooser> act)
    {
        new Thread(() -> {
            // Polls every 50 ms, because selectFile blocks the test thread until the modal dialog
            // closes.
            while (true)
            {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog)
                    {
                        // The chooser is taken as the dialog's first content component, and act
                        // runs on the event thread because Swing components are worked there.
                        JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> act.accept(chooser));
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException ex) { return; }
            }
        }).start();
        return Util.selectFile("Pick", JFileChooser.FILES_ONLY, multi, null);
    }

    @Test
    public void selectFileNamesFilesInWorkingDirectoryBare()
    {
        assertArrayEquals(new String[] {"a.txt"}, select(false, c -> { c.setSelectedFile(here); c.approveSelection(); }));
    }

    @Test
    public void selectFileRemembersFolderAndReturnsNullOnCancel()
    {
        String[] picked = select(true, c -> { c.setSelectedFiles(new File[] {here, there}); c.approveSelection(); });
        assertArrayEquals(new String[] {"a.txt", there.getAbsolutePath()}, picked);
        File[] opened = new File[1];
        // The second dialog opens in the temp directory, the folder of the earlier approved pick,
        // and cancelling it gives null.
        assertNull(select(true, c -> { opened[0] = c.getCurrentDirectory(); c.setSelectedFiles(new File[] {here}); c.cancelSelection(); }));
        assertEquals(dir.getAbsoluteFile(), opened[0]);
    }

    // Runs plotFunction with System.out and System.err read back.
    static String[] plot(String argline)
    {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try
        {
            Util.plotFunction(argline);
        }
        finally
        {
            // Restored in finally, so a plot that throws cannot leave later tests printing into
            // the buffers.
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] {o.toString(), e.toString()};
    }

    @Test
    public void plotFunctionDrawsPlot()
    {
        String[] printed = plot("x**2");
        // Expects a frame edge of + with at least 20 dashes between, and a legend with the
        // expression followed by a run of asterisks.
        assertTrue(printed[0], printed[0].matches("(?s).*\\+-{20,}\\+.*x\\*\\*2 \\*+.*"));
        assertEquals("", printed[1]);
    }

    @Test
    public void plotFunctionSendsErrorTextToStderr()
    {
        String[] printed = plot("nosuch(x)");
        assertEquals("", printed[0]);
        // The error goes only to stderr, in the same format as runSystem, with plotfunction and
        // the argument line as the command.
        assertTrue(printed[1], printed[1].startsWith("** Error executing command: plotfunction nosuch(x)\n** "));
        assertTrue(printed[1], printed[1].contains("undefined function: nosuch"));
    }
}
