/*
 * Plain data holder for a speech recognition result: hypotheses, each listing alternative
 * transcripts with their confidence.
 */
package com.fpt.lib.asr;

public class Result {
    public Hypothesis[] result;

    public static class Hypothesis {
        public Alternative[] alternative;
    }

    public static class Alternative {
        public String transcript;
        public float confidence;
    }
}
