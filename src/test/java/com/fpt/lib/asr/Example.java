/*
 * Uploads one recording to a local SFTP server rooted at target/sftp, taking the audio path,
 * transcript and confidence from system properties.
 */
package com.fpt.lib.asr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void upload() throws Exception {
        SftpHelperTest.serve(Paths.get("target/sftp"));
        // If any of these properties is missing, this throws before any upload.
        SftpHelperTest.upload(new File(System.getProperty("audio")), System.getProperty("transcript"),
                Float.parseFloat(System.getProperty("confidence")));
    }
}
