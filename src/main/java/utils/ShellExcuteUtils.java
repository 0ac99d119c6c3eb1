/*
 * Runs an external command in a given directory and blocks until it exits, with its error output
 * merged into standard output.
 */
package utils;

import java.io.File;
import java.io.IOException;

public class ShellExcuteUtils {

	/** 在 workDir 里执行命令，等它结束 */
	public void execute(String[] cmd, String workDir) throws IOException {
		Process p = new ProcessBuilder(cmd).directory(new File(workDir)).redirectErrorStream(true).start();
		try {
			p.waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can see it; the method then returns
			// without waiting further.
			Thread.currentThread().interrupt();
		}
	}
}
