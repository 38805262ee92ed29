/*
 * Uploads a recorded audio file and its recognition result to a remote SFTP server on a background
 * thread. putToServer opens an SSH session and enters a per-device directory under a fixed root,
 * creating it if missing. It uploads the audio, has writeToFile put the top transcript and
 * confidence into a temporary text file, then uploads and deletes that file. Both uploads share
 * one timestamp so the pair can be matched by name, and errors are only printed.
 */
package com.fpt.lib.asr;

import android.os.Environment;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

class SftpHelper {
    private static final String SFTPWORKINGDIR_ROOT = "/var/html/ftri/robot/ASR/";
    private static final String SFTPUSER = "root";
    /**
     * Host and port can be overridden with the sftp.host and sftp.port system properties;
     * otherwise the defaults apply.
     */
    private static final String SFTPHOST = System.getProperty("sftp.host", "203.0.113.70");
    private static final int SFTPPORT = Integer.getInteger("sftp.port", 22);
    private static final String SFTPPASS = "YOUR_SFTP_PASSWORD";

    public static void putToServer(final File audioFile, final Result result) {

        // Runs on a new thread so the caller returns at once, but the caller gets no success or
        // failure signal.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Session session = null;
                try {

                    long timeStart = System.currentTimeMillis();

                    String deviceName = Utils.getDeviceName();
                    String SFTPWORKINGDIR = SFTPWORKINGDIR_ROOT + deviceName;

                    JSch jSch = new JSch();
                    session = jSch.getSession(SFTPUSER, SFTPHOST, SFTPPORT);
                    session.setPassword(SFTPPASS);

                    Properties config = new Properties();
                    config.put("StrictHostKeyChecking", "no");
                    session.setConfig(config);

                    session.connect();

                    Channel channel = session.openChannel("sftp");
                    channel.connect();
                    ChannelSftp sftp = (ChannelSftp) channel;

                    // Create the per-device directory if it does not exist yet
                    try {
                        // A failed cd is taken to mean the directory is missing; mkdir creates
                        // only the last level, so the root must already exist.
                        sftp.cd(SFTPWORKINGDIR);
                    } catch (Exception e) {
                        sftp.mkdir(SFTPWORKINGDIR);
                        sftp.cd(SFTPWORKINGDIR);
                    }

                    long time = System.currentTimeMillis();
                    // For example, time 1000 gives audio1000.wav and audio1000.txt.
                    String audioName = "audio" + time + ".wav";
                    String textName = "audio" + time + ".txt";

                    sftp.put(audioFile.getPath(), audioName);

                    File text = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), textName);
                    writeToFile(text, result);
                    sftp.put(text.getPath(), textName);

                    long timeEnd = System.currentTimeMillis();

                    // The local text file is deleted only after both uploads succeed; if an
                    // exception occurs it stays on external storage.
                    text.delete();

                    Log.d("IMRSE_F", "Time up: " + (timeEnd - timeStart));
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (session != null) {
                        // Disconnecting here frees the session whether the upload succeeded or
                        // threw.
                        session.disconnect();
                    }
                }
            }
        }).start();

    }


    private static void writeToFile(File file, Result result) {
        StringBuilder content = new StringBuilder();
        // Reads the first alternative of the first result, so both arrays must be non-empty or an
        // exception reaches putToServer's catch.
        content.append(result.result[0].alternative[0].transcript + "\n");
        content.append(result.result[0].alternative[0].confidence + "\n");

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // getBytes uses the platform default charset.
            byte[] contentInBytes = content.toString().getBytes();

            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(contentInBytes);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }
}
