package org.syvodor.kenya.stackMachine.misc;

/**
 * Base of the jobs that the GUI queues and runs on exit; a subclass supplies execute.
 */
public abstract class AbstractJob implements IJob {
}
