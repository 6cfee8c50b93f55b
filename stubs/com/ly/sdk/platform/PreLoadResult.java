/*
 * Plain public fields; the setters only assign.
 */
package com.ly.sdk.platform;

/** Stand-in for the host's preload progress. */
public class PreLoadResult {
    public long totalBytes;
    public long extractedBytes;
    public boolean isDone;

    public long getTotalBytes() { return totalBytes; }

    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }

    public long getExtractedBytes() { return extractedBytes; }

    public void setExtractedBytes(long extractedBytes) { this.extractedBytes = extractedBytes; }

    public void setDone(boolean done) { isDone = done; }
}
