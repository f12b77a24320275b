package org.syvodor.kenya.stackMachine.misc;

/**
 * Runs jobs in the background. Each job gets a thread of its own, so a job that blocks, such as a
 * reader waiting for its stream to end, never holds up the job that feeds it.
 */
public class JobDispatch {

	private JobDispatch() {
	}

	/**
	 * Starts the job on a new daemon thread and returns at once.
	 * @param job The job to run.
	 */
	public static void enqueueJob(final IJob job) {
		Thread thread = new Thread() {
			public void run() {
				job.execute();
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
