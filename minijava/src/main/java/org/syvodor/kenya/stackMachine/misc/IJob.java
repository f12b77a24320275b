package org.syvodor.kenya.stackMachine.misc;

/**
 * A piece of work that can be run later, on a thread of its own or when the program exits.
 */
public interface IJob {
	/**
	 * Does the job.
	 */
	public void execute();
}
