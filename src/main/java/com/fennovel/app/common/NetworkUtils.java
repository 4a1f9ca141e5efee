/*
 * Runs the system ping against a host and collects its exit status, standard output and standard
 * error into a CommandResult. Any exception while starting, reading or waiting is turned into
 * result -1 with the exception's message.
 */
package com.fennovel.app.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetworkUtils {

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;
    }

    /**
     * Pings the host five times with the system's ping command; successMsg holds its output.
     */
    public static CommandResult isAvailableByPing(String host) {
        CommandResult commandResult = new CommandResult();
        try {
            // -c 5 sends five echo requests and -W 1 waits up to a second for each reply, so the
            // call blocks for several seconds and should not run on the main thread.
            Process process = new ProcessBuilder("ping", "-c", "5", "-W", "1", host).start();
            commandResult.successMsg = read(process.getInputStream());
            commandResult.errorMsg = read(process.getErrorStream());
            // waitFor returns ping's exit status: 0 when at least one reply arrived, non-zero
            // otherwise.
            commandResult.result = process.waitFor();
        } catch (Exception e) {
            commandResult.result = -1;
            commandResult.errorMsg = e.getMessage();
        }
        return commandResult;
    }

    private static String read(java.io.InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
