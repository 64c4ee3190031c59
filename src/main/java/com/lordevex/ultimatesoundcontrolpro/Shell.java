/*
 * Runs one process per call, blocking the calling thread until it exits; its exit code is never
 * read, so callers judge the outcome only from the returned text.
 */
package com.lordevex.ultimatesoundcontrolpro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a command, such as {"su","-c","ls"}, and hands back what it printed.
 */
public class Shell {

	/**
	 * Returns standard output and error together, each line followed by "\n", so su's refusal
	 * ("... not allowed ...") reaches the caller. When the command cannot be run at all, for
	 * example with no su on the device, the text starts with "ERROR".
	 */
	public String sendShellCommand(String[] command) {
		StringBuilder output = new StringBuilder();
		try {
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.redirectErrorStream(true);
			Process process = builder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				output.append(line).append("\n");
			}
			reader.close();
			// Output is read to the end before waiting, so the process cannot stall on a full
			// output pipe while this thread waits for it to exit.
			process.waitFor();
		} catch (IOException e) {
			return "ERROR: " + e.getMessage();
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag; setting it again
			// lets code further up still see the interruption.
			Thread.currentThread().interrupt();
			return "ERROR: " + e.getMessage();
		}
		return output.toString();
	}
}
