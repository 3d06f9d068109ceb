// Stand-in for mobile-ffmpeg's FFmpeg (native, not available here): copies the input file to the output file.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs a command synchronously on the caller's thread. Without codecs no stream is cut or
 * re-encoded: the "-i" input is copied whole to the output, the last argument, and options such
 * as -ss, -t, -s, -b:v or codec choices are not applied. Return codes: 0 on success, 255 when
 * cancelled, 1 on any error, with the reason in Config.getLastCommandOutput().
 */
public class FFmpeg {

    private static final int RETURN_CODE_ERROR = 1;
    private static final AtomicLong executionIdCounter = new AtomicLong(3000);
    private static final List<FFmpegExecution> executions = new CopyOnWriteArrayList<>();

    private FFmpeg() {
    }

    public static int execute(String[] arguments) {
        FFmpegExecution execution = new FFmpegExecution(executionIdCounter.incrementAndGet(), arguments);
        executions.add(execution);
        try {
            return run(execution, arguments);
        } finally {
            executions.remove(execution);
        }
    }

    /**
     * Cancels every running execution. Each one stops at its next copied block, removes its
     * partial output and returns Config.RETURN_CODE_CANCEL.
     */
    public static void cancel() {
        for (FFmpegExecution execution : executions) {
            execution.cancel();
        }
    }

    public static List<FFmpegExecution> listExecutions() {
        return new ArrayList<>(executions);
    }

    private static int run(FFmpegExecution execution, String[] arguments) {
        String input = null;
        boolean overwrite = false;
        for (int i = 0; i < arguments.length; i++) {
            if ("-i".equals(arguments[i]) && i + 1 < arguments.length) {
                input = arguments[i + 1];
            } else if ("-y".equals(arguments[i])) {
                overwrite = true;
            }
        }
        String output = arguments.length > 0 ? arguments[arguments.length - 1] : null;

        if (input == null || output == null || output.equals(input) || output.startsWith("-")) {
            return fail("At least one input and one output file must be given: " + execution.getCommand());
        }
        File inputFile = new File(input);
        File outputFile = new File(output);
        if (!inputFile.isFile()) {
            return fail(input + ": No such file or directory");
        }
        if (outputFile.exists() && !overwrite) {
            return fail("File '" + output + "' already exists. Exiting.");
        }

        long copied = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(inputFile); OutputStream out = new FileOutputStream(outputFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (execution.isCancelled()) {
                    break;
                }
                out.write(buffer, 0, read);
                copied += read;
            }
        } catch (IOException ex) {
            outputFile.delete();
            return fail(output + ": " + ex.getMessage());
        }

        if (execution.isCancelled()) {
            outputFile.delete();
            Config.setLastCommandOutput("Exiting normally, received signal 2.");
            return Config.RETURN_CODE_CANCEL;
        }
        Config.setLastCommandOutput("Input #0, from '" + input + "'\nOutput #0, to '" + output
                + "'\nStream copy of the whole input, " + copied + " bytes (no codecs here)");
        return Config.RETURN_CODE_SUCCESS;
    }

    private static int fail(String message) {
        Config.setLastCommandOutput(message);
        return RETURN_CODE_ERROR;
    }
}
