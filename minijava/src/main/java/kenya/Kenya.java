package kenya;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kenya.gui.editor.EditingWindow;

import org.eclipse.swt.widgets.Display;
import org.syvodor.kenya.stackMachine.misc.IJob;

/**
 * The start of the Kenya editor, and the jobs that run when it ends.
 */
public class Kenya {

	/**
	 * The jobs exit runs, in the order they were added.
	 */
	private static final List exitJobs = new ArrayList();

	/**
	 * Set by the first call of exit, so that a job which leads back to exit (closing a window does)
	 * does not run the jobs again.
	 */
	private static boolean exiting = false;

	private Kenya() {
	}

	/**
	 * Opens one editing window, with the program in the file named by the first argument when one
	 * is given, and runs the user interface until the window is closed.
	 * @param args an optional file name.
	 */
	public static void main(String[] args) {
		Display.setAppName("Kenya");
		Display display = new Display();
		File file = args.length > 0 ? new File(args[0]) : null;
		EditingWindow window = new EditingWindow(display, file);
		window.open();
		while (!window.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				// A failing handler is reported, and the editor goes on.
				e.printStackTrace();
			}
		}
		exit();
	}

	/**
	 * Adds a job that exit runs before the program ends.
	 * @param job the job.
	 */
	public static void addExitListener(IJob job) {
		synchronized (exitJobs) {
			exitJobs.add(job);
		}
	}

	/**
	 * Takes back a job given to addExitListener, as a window does when it is disposed.
	 * @param job the job.
	 */
	public static void removeExitListener(IJob job) {
		synchronized (exitJobs) {
			exitJobs.remove(job);
		}
	}

	/**
	 * Runs each exit job once, then ends the program. A job that fails does not stop the others.
	 */
	public static void exit() {
		IJob[] jobs;
		synchronized (exitJobs) {
			if (exiting) {
				return;
			}
			exiting = true;
			jobs = (IJob[]) exitJobs.toArray(new IJob[0]);
		}
		for (int idx = 0; idx < jobs.length; idx++) {
			try {
				jobs[idx].execute();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		System.exit(0);
	}
}
