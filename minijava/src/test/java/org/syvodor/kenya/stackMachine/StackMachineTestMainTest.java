/*
 * Runs StackMachineTest.main with standard output captured and checks the printed lines. It looks
 * for each comparison and arithmetic label, a class-instance comparison, and a three-level array
 * of M. It also checks that a last prime appears three times with a fresh run of primes after its
 * first appearance, and that the output ends with a line of digits.
 */
package org.syvodor.kenya.stackMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StackMachineTestMainTest {

	@Test
	public void mainPrintsEveryCheckThePrimesAndTheMeanTime() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The capture stream flushes automatically, and the finally restores the real stdout even
		// if main throws, so later output is not lost.
		System.setOut(new PrintStream(bytes, true));
		try {
			StackMachineTest.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// \R splits on any line break, so the checks do not depend on the platform's separator.
		List<String> lines = Arrays.asList(bytes.toString().split("\\R"));
		String[] labels = { "A == 65", "65 == A", "5 == 5", "5.0 == 5.0", "false == false", "65.0 == A",
				"A == 65.0", "\"A\" == \"A\"", "[1, 2, 3] == [1, 2, 3]", "[1, 2, 3] != [1, 2, 3]", "2 == 2",
				"5 + 5 == 10", "10 - 5 == 5", "5 * 2 == 10", "10 / 2 == 5", "5 % 2 == 1", "'A' + 1 == 66",
				"'A' + 1 == 66.0", "'A' + 1 == 'B'", "1 + 'A' == 66", "1 + 'A' == 66.0", "1 + 'A' == 'B'",
				"Main running.", "true", "Main finishing." };
		for (int idx = 0; idx < labels.length; idx++) {
			assertTrue(labels[idx], lines.contains(labels[idx]));
		}
		// Matched by pattern, since the text after each @ is not fixed by the test.
		assertTrue(lines.stream().anyMatch(l -> l.matches("classA@\\w+ == classA@\\w+")));
		assertTrue(lines.contains("[[[M, M, M, M], [M, M, M, M]], [[M, M, M, M], [M, M, M, M]], [[M, M, M, M], [M, M, M, M]]]"));
		assertTrue(lines.stream().filter(l -> l.equals("19997")).count() == 3);
		// The primes of the second run follow the last prime of the first.
		int second = lines.indexOf("19997") + 1;
		assertEquals(Arrays.asList("2", "3", "5"), lines.subList(second, second + 3));
		// The last printed line must be a bare whole number, the mean time the test name refers
		// to.
		assertTrue(lines.get(lines.size() - 1).matches("\\d+"));
	}
}
