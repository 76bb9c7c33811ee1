/*
 * Saves a ground elevation chart through the desktop's native save dialog, answered from outside
 * the JVM with xdotool, and checks the PNG it writes. The chart's File > Save runs as a job that
 * waits in that dialog, so the keys are sent first and the job is awaited after; the test needs an
 * X display and xdotool on the path.
 */
package com.zennoren.egl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plot window's File > Save, answered in the desktop's (GTK) file dialog with xdotool. */
class PlotSaveTest {
    @TempDir
    Path folder;

    @AfterEach
    void close() {
        Fx.closeAll();
    }

    static String xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        // Errors go into the same stream so a failing xdotool reports them in its output; the
        // output is read only after the process ends.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        assertTrue(process.waitFor(20, TimeUnit.SECONDS), "xdotool " + command);
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Focuses the "X-Y Plot Save" dialog once it shows, and presses the keys in it. */
    static void answerSaveDialog(String typed, String key) throws Exception {
        // --sync blocks until a visible window with this name exists; the first id found is used.
        String dialog = xdotool("search", "--sync", "--onlyvisible", "--name", "X-Y Plot Save").trim().split("\n")[0];
        // Focus first so the typed text and keys reach the dialog and not the test's own window.
        xdotool("windowfocus", "--sync", dialog);
        if (typed != null) {
            xdotool("type", "--delay", "20", typed);
            // GTK completes a typed path in the background; a Return before that settles goes to it.
            Thread.sleep(1000);
        }
        xdotool("key", key);
    }

    @Test
    void saveWritesTheChartAsPngAndCancelWritesNothing() throws Exception {
        Fx.program();
        Transect slope = Fx.project(folder, "meters", "Standard", "slope.txt").getTransects().get("slope.txt");
        Fx.run(() -> slope.plot("slope.txt", true, false, false, false, false, false, false));
        Stage chart = Fx.window("Ground Elevation");

        CompletableFuture<Object> save = Fx.menu(chart, "File", "Save");
        // Escape cancels, so nothing should be written to the folder.
        answerSaveDialog(null, "Escape");
        Fx.get(save);
        try (var files = Files.list(folder)) {
            assertEquals(0, files.count());
        }

        Path png = folder.resolve("ground.png");
        save = Fx.menu(chart, "File", "Save");
        // The full path typed into the name field, then Return saves.
        answerSaveDialog(png.toString(), "Return");
        Fx.get(save);
        BufferedImage image = ImageIO.read(png.toFile());
        Parent pane = Fx.call(() -> Fx.all(chart, LineChart.class).get(0).getParent());
        // The image takes the size of the chart's parent pane, rounded to whole pixels.
        assertEquals(Math.round(Fx.call(() -> pane.getLayoutBounds().getWidth())), image.getWidth());
        assertEquals(Math.round(Fx.call(() -> pane.getLayoutBounds().getHeight())), image.getHeight());
        Set<Integer> colours = new HashSet<>();
        // Samples every third pixel; fewer than ten distinct colours counts as a blank image.
        for (int x = 0; x < image.getWidth(); x += 3) {
            for (int y = 0; y < image.getHeight(); y += 3) {
                colours.add(image.getRGB(x, y));
            }
        }
        assertFalse(colours.size() < 10, "a blank image");
    }
}
