/*
 * Tests SFTP uploads against an embedded SSH server whose root is a local directory. Call serve
 * first, since it records the server's host and port in system properties. Then upload wraps one
 * transcript in a Result and passes it with the audio file to SftpHelper.putToServer.
 */
package com.fpt.lib.asr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SftpHelperTest {
    static void serve(Path root) throws Exception {
        // Creates the remote target folder in advance so uploads have somewhere to land.
        Files.createDirectories(root.resolve("var/html/ftri/robot/ASR"));
        SshServer server = SshServer.setUpDefaultServer();
        // Port 0 lets the operating system choose a free port; getPort reports it after start.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Accepts any user name but only this one fixed password.
        server.setPasswordAuthenticator((user, password, session) -> "YOUR_SFTP_PASSWORD".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Remote paths resolve inside root, so uploaded files can be read back from disk.
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
        server.start();
        System.setProperty("sftp.host", "localhost");
        System.setProperty("sftp.port", "" + server.getPort());
    }

    static void upload(File audio, String transcript, float confidence) throws Exception {
        Result.Alternative alternative = new Result.Alternative();
        alternative.transcript = transcript;
        alternative.confidence = confidence;
        Result.Hypothesis hypothesis = new Result.Hypothesis();
        hypothesis.alternative = new Result.Alternative[] {alternative};
        Result result = new Result();
        result.result = new Result.Hypothesis[] {hypothesis};
        // Waits until a new IMRSE_F log entry appears, checking every 100 ms for about ten
        // seconds, and does not fail on timeout.
        int logs = ShadowLog.getLogsForTag("IMRSE_F").size();
        SftpHelper.putToServer(audio, result);
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("IMRSE_F").size() == logs; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void putsAudioAndTranscriptIntoDeviceFolder() throws Exception {
        Path root = Files.createTempDirectory("sftp");
        serve(root);
        File audio = File.createTempFile("voice", ".wav");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});
        upload(audio, "bat den", 0.9f);
        upload(audio, "tat den", 0.5f);
        File[] files = root.resolve("var/html/ftri/robot/ASR/robolectric").toFile().listFiles();
        // Sorting by name should place the first upload's transcript before its audio; each upload
        // is expected to add two files.
        Arrays.sort(files);
        assertEquals(4, files.length);
        assertEquals("bat den\n0.9\n", Files.readString(files[0].toPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(files[1].toPath()));
    }
}
