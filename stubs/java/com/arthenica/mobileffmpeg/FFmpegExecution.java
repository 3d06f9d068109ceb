// Stand-in for mobile-ffmpeg's FFmpegExecution: one running FFmpeg.execute call.
package com.arthenica.mobileffmpeg;

/**
 * Holds one execute call's id, space-joined command and a cancel flag that FFmpeg.run checks per
 * block.
 */
public class FFmpegExecution {

    private final long executionId;
    private final String command;
    private volatile boolean cancelled;

    FFmpegExecution(long executionId, String[] arguments) {
        this.executionId = executionId;
        this.command = String.join(" ", arguments);
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getCommand() {
        return command;
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
