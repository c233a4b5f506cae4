/*
 * Starts standin.Launcher in a separate JVM with a player name, a game directory and extra JVM
 * options, so a test can type console lines into its stdin and poll its merged stdout and stderr.
 * A daemon thread appends each output line to a shared buffer. await scans that buffer every 50 ms
 * until a text has appeared often enough or 20 seconds pass, and close ends the input, then waits
 * for the process before killing it.
 */
package zov.flashturbo2021;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** The stand-in client started as the README starts it, with its console on pipes. */
final class ClientProcess implements AutoCloseable {
    private final Process process;
    private final PrintWriter input;
    /**
     * The reader thread writes this buffer and the test thread reads it, so it is a synchronized
     * StringBuffer.
     */
    private final StringBuffer output = new StringBuffer();

    ClientProcess(String player, Path gameDir, String... settings) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dplayer=" + player, "-DgameDir=" + gameDir));
        // Extra settings go before -cp and the main class, so they reach the JVM as options such
        // as -Dpatpat=false rather than as program arguments.
        command.addAll(List.of(settings));
        // Both paths are relative to the working directory, and a missing classpath.txt makes the
        // constructor throw IOException.
        command.addAll(List.of("-cp", "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim(),
                "standin.Launcher"));
        // With stderr merged, await also sees error output, and the one reader thread drains the
        // only pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        input = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    output.append(line).append('\n');
                }
            } catch (IOException e) {
                output.append(e).append('\n');
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static UUID uuid(String player) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
    }

    void send(String line) {
        input.println(line);
    }

    String output() {
        return output.toString();
    }

    /** Waits, up to 20 seconds, until the output holds the text the given number of times. */
    void await(String text, int times) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Pattern.quote makes brackets match literally, and limit -1 keeps trailing empty
            // pieces, so n occurrences give n + 1 pieces: two hits split into 3, which passes for
            // times 2.
            if (output().split(Pattern.quote(text), -1).length > times) {
                return;
            }
        }
        fail("No '" + text + "' (x" + times + ") in:\n" + output());
    }

    void await(String text) throws InterruptedException {
        await(text, 1);
    }

    @Override
    public void close() throws InterruptedException {
        input.close();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
