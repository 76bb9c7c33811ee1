/*
 * Drives the steps before the main window: licence entry, the start window's choice, creating a
 * project and opening one from disk, each run as a job and answered through Fx. Tests share the
 * static Main.project and Main.preferences, which Fx.program sets again, and the preferences file
 * at PREFS, which the licence test deletes and reads.
 */
package com.zennoren.egl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.concurrent.CompletableFuture;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Licence, program start, create and open a project. */
class StartTest {
    /**
     * The stored preferences file under user.home that the licence test deletes and inspects.
     */
    static final Path PREFS = Path.of(System.getProperty("user.home"), "AppData", "Roaming", "EGL Preferences", "EGL_Preferences");

    @TempDir
    Path folder;

    @AfterEach
    void close() {
        Fx.closeAll();
    }

    @Test
    void licenceRefusesAWrongNumberAndAFirstStartPassesTheUpdateCheckDate() throws Exception {
        Files.deleteIfExists(PREFS);
        Main main = Fx.program();
        // With no stored file, the update check date is more than seven days back.
        assertTrue(Main.preferences.getUpdateCheckDate().isBefore(LocalDateTime.now().minusDays(7)));

        CompletableFuture<Object> licence = Fx.job(() -> Fx.invoke(main, "enterLicenseInfo"));
        Stage window = Fx.window("Enter EGL License");
        Fx.type(window, 0, "Jane Doe");
        Fx.type(window, 1, "EGL-ABCDEF-12345678");
        Fx.press(window, "Register");
        // This number is refused, so Register does not close the window.
        Fx.answer("Enter valid registration name and number", "OK");
        Fx.press(window, "Cancel");
        // Cancel asks whether to quit; No keeps the licence window open.
        Fx.answer("Quit Program?", "No");
        assertTrue(Fx.call(window::isShowing));
        // ISO-8859-1 decodes every byte, so the search works on binary content; no name means the
        // refused licence was not stored.
        assertFalse(new String(Files.readAllBytes(PREFS), StandardCharsets.ISO_8859_1).contains("Jane Doe"));
        // Hiding the window ends the licence job, which Fx.get then collects.
        Fx.closeAll();
        Fx.get(licence);
    }

    @Test
    void programStartAsksForASelection() throws Exception {
        Main main = Fx.program();
        CompletableFuture<Object> start = Fx.job(() -> Fx.invoke(main, "programStart"));
        Stage window = Fx.window("EGL Analysis Start");
        Fx.press(window, "Open Existing Project");
        // The radio buttons are cleared after the press, so OK finds no selection.
        Fx.run(() -> Fx.all(window, javafx.scene.control.RadioButton.class).forEach(b -> b.setSelected(false)));
        Fx.press(window, "OK");
        Fx.answer("Please make a selection.", "OK");
        Fx.press(window, "Create New Project");
        Fx.press(window, "OK");
        Fx.get(start);
        // Choosing Create New Project is reported through Main.newProject.
        assertTrue(Main.newProject);
    }

    @Test
    void createNewProjectNeedsAFolderAndUnits() throws Exception {
        Main main = Fx.program();
        CompletableFuture<Object> create = Fx.job(main::createNewProject);
        Stage window = Fx.window("Create New Project");
        Fx.type(window, 0, "harbour");
        Fx.press(window, "OK");
        // A name alone is not enough; the folder is asked for first, then the units.
        Fx.answer("Please select project directory.", "OK");
        Fx.type(window, 1, folder.toString());
        Fx.press(window, "OK");
        Fx.answer("Please select length units.", "OK");
        Fx.choose(window, 0, 1);
        Fx.choose(window, 1, 1);
        // Item 1 of the first box gives meters and item 1 of the second gives overwash, which
        // raises a notice.
        Fx.answer("Overwash analysis is uncommon", "OK");
        Fx.press(window, "OK");
        Fx.get(create);
        assertEquals("harbour", Main.project.getProjectName());
        assertEquals("meters", Main.project.getLengthUnits());
        assertTrue(Main.project.getOverwash());
        // The new project's folder becomes the most recent project.
        assertEquals(folder.toString(), Main.preferences.getRecentProjectFolderName(0));
    }

    @Test
    void openExistingProjectReadsTheFileOrStartsANewOne() throws Exception {
        Main main = Fx.program();
        // Written in feet with overwash and listed as recent; Main.project is cleared so what
        // follows is read back.
        Fx.project(folder, "feet", "Overwash", "island.txt").serializeProject();
        Main.preferences.addToRecentProjectList("p", folder.toString());
        Main.project = null;

        Fx.answer(Fx.job(() -> Fx.invoke(main, "openExistingProject")), "Open Existing Project", "OK");
        assertEquals("feet", Main.project.getLengthUnits());
        assertTrue(Main.project.getOverwash());
        assertEquals(4, Main.project.getTransects().get("island.txt").getxGround().length);

        CompletableFuture<Object> open = Fx.job(() -> Fx.invoke(main, "openExistingProject"));
        Stage window = Fx.window("Open Existing Project");
        // A name with no project file leads into the Create New Project window, which writes
        // missing.egl.
        Fx.type(window, 0, "missing");
        Fx.press(window, "OK");
        Fx.answer("Project file does not exist. Creating new project.", "OK");
        window = Fx.window("Create New Project");
        Fx.choose(window, 0, 1);
        Fx.press(window, "OK");
        Fx.get(open);
        assertEquals("meters", Main.project.getLengthUnits());
        assertEquals(0, Main.project.getNumberTransects());
        assertTrue(Files.exists(folder.resolve("missing.egl")));
    }

    @Test
    void projectFileWithAClassFromOutsideTheProgramIsRefused() throws Exception {
        Fx.program();
        try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(folder.resolve("p.egl").toFile()))) {
            // Writes a java.io.File object as the project file, which reading refuses and answers
            // by starting a new project.
            os.writeObject(folder.toFile());
        }
        // The blank units and type do not matter; this project only names the file to read.
        Main.project = new Project("p", folder.toString(), " ", " ");
        CompletableFuture<Object> open = Fx.job(() -> {
            Main.project.deserializeProject();
            return null;
        });
        Fx.answer("Error reading project file. Creating new project", "OK");
        Stage window = Fx.window("Create New Project");
        // Item 0 of the units box gives feet.
        Fx.choose(window, 0, 0);
        Fx.press(window, "OK");
        Fx.get(open);
        assertEquals(0, Main.project.getNumberTransects());
        assertEquals("feet", Main.project.getLengthUnits());
    }
}
