/*
 * Checks quitting in a JVM of its own: the test starts this class's main with the same java, class
 * path and user.home, passes the temp folder, then checks exit code, output and the saved project.
 * main declines the quit prompts on the start window, prints whether the window stayed, then
 * leaves by File > Exit answering Save with Yes.
 */
package com.zennoren.egl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Quitting asks first and ends the program. Main.closeProgram calls System.exit, so the
 * program runs in a JVM of its own, started from main below.
 */
class QuitTest {
    @TempDir
    Path folder;

    @Test
    void quitAsksFirstAndEndsTheProgram() throws Exception {
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                QuitTest.class.getName(), folder.toString()).redirectErrorStream(true).start();
        // Waiting up to two minutes covers both quit prompts and the exit; a false here means the
        // program never ended.
        assertTrue(program.waitFor(120, TimeUnit.SECONDS));
        String output = new String(program.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, program.exitValue(), output);
        // Both values true: the window stayed after each No.
        assertTrue(output.contains("start window kept: true true"), output);
        assertTrue(Files.exists(folder.resolve("p.egl")));
    }

    /** The program side: No keeps the start window, then File > Exit answered Yes saves and ends it. */
    public static void main(String[] args) throws Exception {
        Main main = Fx.program();
        Fx.project(Path.of(args[0]), "meters", "Standard", "slope.txt");
        // programStart waits in its start window, so it runs as a job.
        CompletableFuture<Object> start = Fx.job(() -> Fx.invoke(main, "programStart"));
        Stage window = Fx.window("EGL Analysis Start");
        Fx.job(() -> window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST)));
        Fx.answer("Quit Program?", "No");
        boolean kept = Fx.call(window::isShowing);
        Fx.menu(window, "File", "Close");
        Fx.answer("Quit?", "No");
        System.out.println("start window kept: " + kept + " " + Fx.call(window::isShowing));
        Fx.press(window, "OK");
        // OK on the start window ends programStart.
        Fx.get(start);

        Fx.menu(Fx.mainWindow(main), "File", "Exit");
        Fx.answer("Save project?", "Yes");
        // Keeps main from returning while the Exit job saves and ends the program.
        Thread.sleep(60000);
    }
}
