package com.jalreto.game.FunFair.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * One interactive session on the phone: commands from stdin (until quit or EOF), reports to the
 * process's real stdout (fd 1; {@link Play} sends everything else printed to System.out to stderr).
 * Named so that surefire does not pick it up; started by {@link Play}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySession {
    @Test
    public void play() throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Host host = new Host(out);
        try {
            out.println("> start");
            host.start();
            String line;
            while (!host.isQuit() && (line = in.readLine()) != null) {
                if (line.isBlank() || line.trim().startsWith("#")) continue;
                out.println("> " + line.trim());
                host.run(line);
            }
        } catch (Throwable t) {
            out.println("crash: " + t);
            out.println("game ended");
            throw t;
        }
    }
}
