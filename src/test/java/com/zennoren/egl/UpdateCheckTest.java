/*
 * Runs Help > Check for Update against a local version page and checks the message it shows for
 * each served version. serve picks a free port, sets the egl.updateUrl property to it, and starts
 * stubs/VersionServer.java as a separate process that serves the version given. The tests then
 * compare several versions with the running one: newer, older, equal, malformed, and no page at
 * all.
 */
package com.zennoren.egl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.LocalDateTime;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help > Check for Update against the stand-in version page, stubs/VersionServer.java. */
class UpdateCheckTest {
    @TempDir
    Path folder;

    /**
     * Holds the last server process; close destroys it if a test fails before doing so itself.
     */
    Process server;

    @AfterEach
    void close() {
        Fx.closeAll();
        if (server != null) {
            server.destroy();
        }
    }

    /** Serves the version page with this version, or serves nothing when version is null. */
    void serve(String version) throws Exception {
        int port;
        // The socket is closed before the server binds the port, leaving it free. When version is
        // null nothing binds it, so the check finds no page.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("egl.updateUrl", "http://localhost:" + port + "/version.html");
        if (version != null) {
            server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/VersionServer.java", String.valueOf(port), version).redirectErrorStream(true).start();
            // Blocks until the server prints its first line, so the check does not run before the
            // page is up.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        }
    }

    String checkForUpdate(Stage window, String answer) {
        return Fx.answer(Fx.menu(window, "Help", "Check for Update"), "Update", answer);
    }

    @Test
    void checkForUpdateComparesWithThisVersion() throws Exception {
        Main main = Fx.program();
        Fx.project(folder, "meters", "Standard", "slope.txt");
        Stage window = Fx.mainWindow(main);

        serve("02.04.05.00");
        assertTrue(checkForUpdate(window, "Website").contains("A program update is available"));
        // Choosing Website raises one more alert here, which must be dismissed before the next
        // check.
        Fx.answer("Could not open website", "OK");
        server.destroy();

        serve("02.03.09.00");
        assertTrue(checkForUpdate(window, "OK").contains("You are running the latest version"));
        server.destroy();

        serve("02.04.04.00");
        LocalDateTime before = LocalDateTime.now();
        assertTrue(checkForUpdate(window, "OK").contains("You are running the latest version"));
        // The saved check date must fall no earlier than a second before the check began.
        assertTrue(Fx.call(() -> main.new Preferences()).getUpdateCheckDate().isAfter(before.minusSeconds(1)));
        server.destroy();

        // "2.4.5" is not in the NN.NN.NN.NN form, so the check fails just as it does with no
        // server.
        serve("2.4.5");
        assertTrue(checkForUpdate(window, "OK").contains("Check for update failed"));
        server.destroy();

        serve(null);
        assertTrue(checkForUpdate(window, "OK").contains("Check for update failed"));
    }
}
