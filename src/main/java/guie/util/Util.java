/*
 * Static helpers for running external commands and choosing files in a Swing dialog. runSystem
 * starts a process, drains its stdout and stderr on two IO threads, waits for the exit and both
 * readers, then returns stdout or throws with the stderr text. selectFile opens a chooser at
 * currentDirectoryPath, records the chosen file's directory there for the next call, and returns
 * paths relative to the startup working directory when possible. plotFunction builds a command
 * line and blocks until its executor finishes.
 */
package guie.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

public class Util
{
    /**
     * Read once at class load; selectFile compares each chosen file's parent against it to decide
     * between a bare name and an absolute path.
     */
    static File user_dir = new File(System.getProperty("user.dir"));
    /**
     * Shared by every selectFile call; each accepted selection moves it, so the next dialog opens
     * where the user last picked.
     */
    static File currentDirectoryPath = user_dir;

    public static class FileFilter extends javax.swing.filechooser.FileFilter
    {
        String extension;
        String description;

        public FileFilter(String extension, String description)
        {
            this.extension = extension;
            this.description = description;
        }

        public boolean accept(File f)
        {
            // A null, empty or "*" extension accepts everything; otherwise directories always pass
            // so the user can navigate, and files pass by suffix, e.g. ".java" accepts Util.java.
            return (extension == null) || (extension.length() == 0) || (extension.equals("*")) || ((f != null) && ((f.isDirectory()) || (f.getName().endsWith(extension))));
        }

        public String getDescription()
        {
            return description;
        }
    }

    public static void plotFunction(String argline)
    {
        // The arguments are appended after a single space with no quoting.
        String systemCommand = "plotfunction "+argline;
        SystemCommandExecutor executor = new SystemCommandExecutor(systemCommand, null);
        executor.start();
        try {
            // Blocks the caller until the command thread ends; an interrupt ends the wait and
            // stays set.
            executor.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    // Collects everything read from a process stream on its own thread.
    static class IO extends Thread
    {
        /**
         * Read by runSystem only after join, so the whole stream has been collected by then.
         */
        StringBuffer sb = new StringBuffer();
        InputStream is;
        IO(InputStream is) { this.is = is; }
        public void run()
        {
            BufferedReader br =
                new BufferedReader(new InputStreamReader(is), 10240);
            try
            {
                String line;
                // readLine strips line endings and each line gets "\n" back, so non-empty output
                // always ends with a newline.
                while ((line = br.readLine()) != null)
                    sb.append(line + "\n");
            }
            catch (IOException ex)
            { sb.append("\nIOException: " + ex.getMessage()); }
            finally
            { try { br.close(); } catch (IOException ex) {} }
        }
    }



    public static String runSystem(String cmd)
        throws Exception
    {
        StringBuffer sb = new StringBuffer();
        // An IOException, e.g. from exec when the program cannot be started, is rethrown as a
        // plain Exception naming the command.
        try  {
            Process proc = Runtime.getRuntime().exec(cmd);
            // Nothing is written to the command, so it sees end of input at once.
            proc.getOutputStream().close();
            IO out = new IO(proc.getInputStream());
            IO err = new IO(proc.getErrorStream());
            out.start(); err.start();
            // Joining both readers after waitFor ensures their buffers are complete before being
            // read below.
            proc.waitFor();
            out.join(); err.join();
            int exitValue = proc.exitValue();
            // A nonzero exit discards stdout and reports only stderr.
            if (exitValue != 0)
                throw new Exception("** Error executing command: " + cmd +
                                    "\n" + "** " + err.sb.toString());
            return out.sb.toString();
        } catch (IOException e)
        { throw new Exception("** Error executing command: " + cmd +
                              "\n" + "** " + e.getMessage()); }
    }


    public static String[] selectFile(String title, int mode, boolean multi, FileFilter ff)
    {
        JFileChooser chooser = new JFileChooser(currentDirectoryPath.getPath());
        chooser.setDialogTitle(title);	
        chooser.setFileSelectionMode(mode);
        chooser.setMultiSelectionEnabled(multi);
        if (ff != null) chooser.setFileFilter(ff);
        // Cancel, closing the dialog or an error all give a non-approve value and a null result.
        int retval = chooser.showDialog(null, null);
        if (retval != JFileChooser.APPROVE_OPTION) return null;
        
        String[] selection = null;
        if (multi)
            {
                File[] theFiles = chooser.getSelectedFiles();
                if ((theFiles == null) || (theFiles.length == 0)) return null;
                selection = new String[theFiles.length];
                for (int i=0;i<theFiles.length;i++)
                    {
                        File file = theFiles[i];
                        // With user.dir /work, picking /work/a.dat yields "a.dat", while
                        // /work/sub/b.dat stays absolute.
                        File abs = new File(file.getAbsolutePath());
                        File selected_dir = abs.getParentFile();
                        // With several files chosen, the last one's directory is what gets
                        // remembered.
                        currentDirectoryPath = selected_dir;
                        if (user_dir.equals(selected_dir))
                            selection[i] = file.getName();
                        else
                            selection[i] = file.getAbsolutePath();
                    }
            }
        else
            {
                File file = chooser.getSelectedFile();
                if (file == null) return null;
                selection = new String[1];
                File abs = new File(file.getAbsolutePath());
                File selected_dir = abs.getParentFile();
                currentDirectoryPath = selected_dir;
                if (user_dir.equals(selected_dir))
                    selection[0] = file.getName();
                else
                    selection[0] = file.getAbsolutePath();
            }
        return selection;
    }
}
