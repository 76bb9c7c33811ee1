/*
 * Drives the main window's jobs end to end through Fx: each test builds Main.project with
 * Fx.program and Fx.project, shows it with Fx.mainWindow, then types into fields, presses buttons
 * or menu items and answers the dialogs they raise. A press or menu item returns a future that
 * waits in any dialog it opens, so a test answers the dialog first and calls Fx.get after.
 * Main.project and Main.preferences are static and shared between tests, so every test sets them
 * up again, and close hides all windows so no job stays blocked in a dialog.
 */
package com.zennoren.egl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.scene.chart.LineChart;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the main window: transects, Check, Analyze, Unlock, save, export, plot, links, About, history. */
class MainWindowTest {
    /**
     * A fresh folder for each test; the project, its .egl files and the exported CSV files land
     * here, so file assertions see only this test's output.
     */
    @TempDir
    Path folder;

    /**
     * Set by open or Fx.program so private Main methods can be called through Fx.invoke on the
     * same instance whose window is showing.
     */
    Main main;

    @AfterEach
    void close() {
        // Hiding every window ends any job still waiting in a dialog after a failed assertion, so
        // the JavaFX thread is free for the next test.
        Fx.closeAll();
    }

    /** Opens a project of these transects in the main window. */
    Stage open(String eglType, String... files) {
        // Order matters: program sets the static preferences and font, project then sets
        // Main.project, and only then can mainWindow build the scene from it.
        main = Fx.program();
        Fx.project(folder, "meters", eglType, files);
        return Fx.mainWindow(main);
    }

    /** Types x_R, z_R, h_R, x_site, z_site and alpha of the first transect. */
    static void enter(Stage window, String... values) {
        // Value i goes into the i-th text field in layout order, so values must come as x_R, z_R,
        // h_R, x_site, z_site, alpha; this only reaches the first transect's fields.
        for (int i = 0; i < values.length; i++) {
            Fx.type(window, i, values[i]);
        }
    }

    /** The main window's fields from the "Actual" rows on (4 a transect, then Results, 2 a transect). */
    static List<String> shown(Stage window, int transects) {
        // Skipping six fields per transect passes the input rows; the tests below see four entries
        // while unlocked and six once analysed.
        return Fx.call(() -> Fx.all(window, TextInputControl.class).stream().skip(6L * transects)
                .map(TextInputControl::getText).collect(java.util.stream.Collectors.toList()));
    }

    /** Enters the README's example on slope.txt and analyses it. */
    Stage analysedSlope() {
        Stage window = open("Standard", "slope.txt");
        enter(window, "40", "4", "0", "20", "2", "1");
        // Analyze here opens no dialog, so its future ends by itself and can be waited on straight
        // away.
        Fx.get(Fx.press(window, "Analyze"));
        return window;
    }

    @Test
    void addTransectsNeedsANameAndAFile() {
        main = Fx.program();
        Main.project = new Project("p", folder.toString(), "meters", "Standard");
        // Only Main.project is set, with no main window; addTransects waits in its own window
        // until Done is accepted, so it runs as a job.
        CompletableFuture<Object> add = Fx.job(Main.project::addTransects);
        Stage window = Fx.window("Add Transects");
        // Add with no name yet is refused; the press does not wait, so its dialog is answered by
        // title on the next line.
        Fx.press(window, "Add");
        Fx.answer("Enter a valid transect name", "OK");
        Fx.type(window, 0, "shore");
        // A file that does not exist in the empty temp folder, so the data file check fails.
        Fx.type(window, 1, folder.resolve("none.txt").toString());
        Fx.press(window, "Add");
        Fx.answer("Datafile is not valid", "OK");
        Fx.press(window, "Done");
        Fx.answer("Project must have at least one transect", "OK");
        // A close request is refused like Done; fireEvent runs as a job because the handler waits
        // in the dialog, and answer then waits for that job to end.
        Fx.answer(Fx.job(() -> window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST))),
                "Project must have at least one transect", "OK");
        // Still showing proves the close request was refused, not just answered.
        assertTrue(Fx.call(window::isShowing));
        Fx.type(window, 1, Fx.data("slope.txt").getAbsolutePath());
        Fx.press(window, "Add");
        Fx.answer("Transect shore added!", "OK");
        Fx.press(window, "Done");
        // The job ends only after a Done that is accepted, which needs the transect added just
        // before.
        Fx.get(add);
        Transect shore = Main.project.getTransects().get("shore");
        // The imported ground of slope.txt: x from 40 down to 0 in steps of 10, starting at z 4,
        // the nodes used by the worked Analyze example below.
        assertEquals(List.of(40.0, 30.0, 20.0, 10.0, 0.0), List.of(shore.getxGround()[0], shore.getxGround()[1],
                shore.getxGround()[2], shore.getxGround()[3], shore.getxGround()[4]));
        assertEquals(4.0, shore.getzGround()[0]);
    }

    @Test
    void removeTransectsKeepsTheLastOne() {
        Stage window = open("Standard", "bump.txt", "slope.txt");
        CompletableFuture<Object> remove = Fx.menu(window, "Transect", "Remove");
        Stage dialog = Fx.window("Remove Transects");
        // The first Remove takes bump.txt, as the final assertions show; the second would leave no
        // transect and is refused.
        Fx.press(dialog, "Remove");
        Fx.press(dialog, "Remove");
        Fx.answer("Cannot delete last transect", "OK");
        Fx.press(dialog, "Done");
        // The Remove job ends only once Done closes its dialog.
        Fx.get(remove);
        assertEquals(List.of("slope.txt"), List.copyOf(Main.project.getTransects().keySet()));
        // The main window is rebuilt from the remaining transects only.
        assertTrue(Fx.call(() -> Fx.text(window)).contains("slope.txt"));
        assertFalse(Fx.call(() -> Fx.text(window)).contains("bump.txt"));
    }

    @Test
    void checkStoresTheInputsAndShowsTheActualValues() {
        Stage window = open("Standard", "bump.txt");
        enter(window, "50", "2", "0", "10", "4", "1");
        // x_R 50 lies outside what Check accepts for bump.txt; the Actual fields stay empty after
        // the refusal.
        Fx.answer(Fx.press(window, "Check"), "x_R not within range", "OK");
        assertEquals(List.of("", "", "", ""), shown(window, 1));

        enter(window, "20", "2", "0.5", "10", "4", "1");
        Fx.answer(Fx.press(window, "Check"), "Inundation limit had to be moved because higher elevation shoreward", "OK");
        // Actual shows the moved limit, x 30.00 and z 5.00, while the next assertions show the
        // typed 20 and 0.5 are what the transect stores; Check leaves the project unlocked.
        assertEquals(List.of("30.00", "5.00", "0.00", "10.00"), shown(window, 1));
        Transect bump = Main.project.getTransects().get("bump.txt");
        assertEquals(20.0, bump.getxR());
        assertEquals(0.5, bump.gethR());
        assertFalse(Main.project.isLocked());
    }

    @Test
    void analyzeStandardGivesDepthAndVelocityAtTheSite() {
        Stage window = open("Standard", "slope.txt");
        enter(window, "40", "4", "0", "20", "2", "0");
        // alpha 0 is refused as invalid and nothing is locked.
        Fx.answer(Fx.press(window, "Analyze"), "Invalid value", "OK");
        assertFalse(Main.project.isLocked());

        // Froude numbers sqrt(1 - x/40) from x_R = 40 to the shore: 0 at 40, 0.5 at 30, 0.7071 at 20.
        // 40 -> 30: no depth at 40, so no friction: h = (0.1 * 10) / (1 + 0.5 * 0.25) = 0.8889.
        // 30 -> 20: friction 9.81 * 0.25 / ((1 / 0.03)^2 * 0.8889^(1/3)) = 0.0022956,
        //   h = (0.8889 * 1.125 + (0.1 + 0.0022956) * 10) / (1 + 0.5 * 0.5) = 1.6184,
        //   u = 0.7071 * sqrt(9.81 * 1.6184) = 2.8175. The site x = 20 lies on that node.
        enter(window, "40", "4", "0", "20", "2", "1");
        Fx.get(Fx.press(window, "Analyze"));
        assertTrue(Main.project.isLocked());
        // 1.6184 and 2.8175 from the worked numbers above, shown to two decimals after the four
        // Actual values.
        assertEquals(List.of("40.00", "4.00", "0.00", "20.00", "1.62", "2.82"), shown(window, 1));
    }

    @Test
    void analyzeOverwashShiftsTheDepthAndOffersTheDownslopeSpeedUp() {
        Stage window = open("Overwash", "island.txt");
        enter(window, "200", "1.25", "1", "75", "3", "1");
        // x_R 200 lies beyond the ground, whose x runs from 0 to 150 per the comment below, so
        // Analyze refuses and stays unlocked.
        Fx.answer(Fx.press(window, "Analyze"), "Inundation Depth Point data are not possible", "OK");
        assertFalse(Main.project.isLocked());

        // Ground (x, z) from the bay end: (150, 0.5), (100, 2), (50, 4), (0, 0); alpha 1 gives a
        // Froude number of 1 everywhere. The bay end starts at the rise to the top, 4 - 0.5 = 3.5.
        // 150 -> 100: slope -0.03, friction 9.81 / ((1 / 0.03)^2 * 3.5^(1/3)) = 0.0058151,
        //   h = (3.5 * 1.5 + (-0.03 + 0.0058151) * 50) / 1.5 = 2.6938.
        // 100 -> 50: slope -0.04, friction 0.0063453: h = 1.5720, u = sqrt(9.81 * 1.5720) = 3.9270.
        // x_I = 125 lies halfway between 150 and 100: computed depth 3.0969 against h_I = 1, a shift
        //   of -2.0969, cut to -1.5720 so that no depth falls below 0: the site depth is
        //   0.5 * (2.6938 - 1.5720) + 0.5 * 0 = 0.5609.
        // Velocity at x = 75: 0.5 * (5.1407 + 3.9270) = 4.5338. Ground at 75 -/+ 30.48 m: 3.5616 and
        //   1.8356, slope 0.028314, speed-up 4.5338 * 0.028314^0.25 = 1.8598, capped at 1.83: 6.3638.
        enter(window, "125", "1.25", "1", "75", "3", "1");
        // Two dialogs come in order, the shift notice and then the speed-up question; the Analyze
        // future ends only after both are answered.
        CompletableFuture<Object> analyze = Fx.press(window, "Analyze");
        // -1.57 is the cut shift -1.5720 of the worked example, rounded.
        assertTrue(Fx.answer("Water depth profile shifted", "OK").contains("Water depth profile shifted -1.57 meters"));
        Fx.answer("The site has a negative ground slope", "Yes");
        Fx.get(analyze);
        assertTrue(Main.project.isLocked());
        // 0.56 and 6.36 are the site depth 0.5609 and capped velocity 6.3638; 3.50 matches the
        // rise of 3.5 at the bay end.
        assertEquals(List.of("125.00", "0.50", "3.50", "75.00", "0.56", "6.36"), shown(window, 1));
        // After analysis x_R comes back as "125.0" while z_R stays as typed.
        assertEquals("125.0", Fx.field(window, 0));
        assertEquals("1.25", Fx.field(window, 1));
    }

    @Test
    void unlockClearsTheResultsAndALockedProjectRefusesEdits() {
        Stage window = analysedSlope();
        // A locked project refuses Transect > Add, so the count stays at one.
        Fx.answer(Fx.menu(window, "Transect", "Add"), "Project is locked", "OK");
        assertEquals(1, Main.project.getNumberTransects());

        // Unlock opens no dialog; it empties the Actual fields and makes the inputs editable
        // again.
        Fx.get(Fx.press(window, "Unlock"));
        assertFalse(Main.project.isLocked());
        assertEquals(List.of("", "", "", ""), shown(window, 1));
        assertTrue(Fx.call(() -> Fx.all(window, TextInputControl.class).get(0).isEditable()));
    }

    @Test
    void saveAndSaveAsWriteWhatOpenReadsBack() throws Exception {
        Stage window = analysedSlope();
        Fx.get(Fx.press(window, "Save"));
        // Save writes the project as its name plus .egl in the project folder; the name here is
        // "p".
        assertTrue(Files.exists(folder.resolve("p.egl")));

        CompletableFuture<Object> saveAs = Fx.menu(window, "File", "Save As");
        Stage dialog = Fx.window("Save As");
        Fx.type(dialog, 0, "copy");
        Fx.type(dialog, 1, folder.resolve("absent").toString());
        // The first Save names a folder that does not exist and is refused; the second, with the
        // temp folder, is accepted and retitles the window.
        Fx.press(dialog, "Save");
        Fx.answer("Folder is not valid", "OK");
        Fx.type(dialog, 1, folder.toString());
        Fx.press(dialog, "Save");
        Fx.get(saveAs);
        assertEquals("copy", Fx.call(window::getTitle));

        // With Main.project cleared, the assertions below can only pass on what
        // openExistingProject reads back from disk.
        Main.project = null;
        // The open dialog lists the project saved as copy, and OK opens it.
        assertTrue(Fx.answer(Fx.job(() -> Fx.invoke(main, "openExistingProject")), "Open Existing Project", "OK").contains("copy"));
        Transect slope = Main.project.getTransects().get("slope.txt");
        assertEquals(List.of("slope.txt"), List.copyOf(Main.project.getTransects().keySet()));
        assertEquals(List.of(40.0, 4.0, 0.0, 20.0, 2.0, 1.0), List.of(slope.getxR(), slope.getzR(), slope.gethR(),
                slope.getSite_x(), slope.getSite_z(), slope.getAlpha()));
        // The site depth of the worked example and the lock survive the save and the read.
        assertEquals(1.6184, slope.gethSite(), 1e-4);
        assertTrue(Main.project.isLocked());
        assertEquals("Standard", Main.project.getEGLType());
        assertEquals("meters", Main.project.getLengthUnits());
    }

    @Test
    void plotDrawsTheChosenChartsAndDepthOnlyOnceAnalysed() {
        Stage window = open("Standard", "slope.txt");
        CompletableFuture<Object> plot = Fx.menu(window, "Transect", "Plot");
        Stage dialog = Fx.window("Plot Transect Data");
        // Before analysis the third, fourth and fifth check boxes are disabled, as the test's name
        // says depth plots wait for an analysis.
        assertEquals(List.of(false, false, true, true, true, false), Fx.call(() -> Fx.all(dialog, CheckBox.class).stream()
                .map(CheckBox::isDisabled).collect(java.util.stream.Collectors.toList())));
        // Pressing by text ticks the Ground Elevation box; Plot then opens a chart with one series
        // of five points, one per ground node.
        Fx.press(dialog, "Ground Elevation");
        Fx.get(Fx.press(dialog, "Plot"));
        assertEquals(List.of(5), series(Fx.window("Ground Elevation")));
        Fx.press(dialog, "Close");
        Fx.get(plot);

        Fx.closeAll();
        window = analysedSlope();
        // Quick Plot reaches the chart through two submenus; once analysed the Water Depth chart
        // holds a series of five points and one of two.
        Fx.get(Fx.menu(window, "Transect", "Quick Plot", "slope.txt", "Water Depth"));
        Stage chart = Fx.window("Water Depth");
        assertEquals(List.of(5, 2), series(chart));
        assertEquals(2.4075, Fx.call(() -> chart(chart).getData().get(0).getData().get(4).getYValue().doubleValue()), 1e-4);
    }

    @SuppressWarnings("unchecked")
    static LineChart<Number, Number> chart(Stage window) {
        // Fx.all returns raw LineChart instances, hence the unchecked cast; reads nodes, so
        // callers wrap it in Fx.call.
        return Fx.all(window, LineChart.class).get(0);
    }

    /** The number of points of each series in the window's chart. */
    static List<Integer> series(Stage window) {
        // One entry per series, in the chart's series order.
        return Fx.call(() -> chart(window).getData().stream().map(s -> s.getData().size())
                .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void exportSummaryWritesTheResultsOnlyWhileLockedAndGoesOnWithoutACsvProgram() throws Exception {
        Stage window = analysedSlope();
        // The menu job ends before the failure dialog is answered, so that dialog does not hold
        // it; the CSV is written before the hand-off to another application fails.
        Fx.get(Fx.menu(window, "File", "Export Summary"));
        Fx.answer("Exporting data to another application failed", "OK");
        List<String> rows = Files.readAllLines(folder.resolve("p_summary.csv"));
        // Project name, the quoted transect header, the six inputs and four Actual values, each
        // row ending in a comma.
        assertEquals(List.of("p", "    ,\"slope.txt\",", "x_R,40.0,", "z_R,4.0,", "h_R,0.0,", "x_site,20.0,", "z_site,2.0,",
                "alpha,1.0,", "x_R-Actual,40.0,", "z_R-Actual,4.0,", "h_R-Actual,0.0,", "x_site-Actual,20.0,"), rows.subList(0, 12));
        // Only the leading digits are compared, matching the worked 1.6184 and 2.8175 without
        // fixing the full printed precision.
        assertTrue(rows.get(12).startsWith("Depth@Site,1.6183"), rows.get(12));
        assertTrue(rows.get(13).startsWith("Velocity@Site,2.8174"), rows.get(13));

        Fx.get(Fx.press(window, "Unlock"));
        Fx.get(Fx.menu(window, "File", "Export Summary"));
        Fx.answer("Exporting data to another application failed", "OK");
        // Unlocked, the file stops after the name, header and six input rows.
        assertEquals(rows.subList(0, 8), Files.readAllLines(folder.resolve("p_summary.csv")));
    }

    @Test
    void exportTransectsWritesTheResultColumnsOnlyWhileLockedAndGoesOnWithoutACsvProgram() throws Exception {
        Stage window = analysedSlope();
        Fx.get(Fx.menu(window, "File", "Export Transects"));
        Fx.answer("Exporting data to another application failed", "OK");
        List<String> rows = Files.readAllLines(folder.resolve("p_transects.csv"));
        // The x = 40 node has no flow yet, so Froude, height and velocity are all zero.
        assertEquals(List.of("p", "\"slope.txt\",,,,,,", "x,z,n,Froude,Water Height,Water Velocity,",
                "40.0,4.0,0.03,0.0,0.0,0.0,"), rows.subList(0, 4));
        // The x = 30 node carries the worked Froude 0.5 and depth 0.8889.
        assertTrue(rows.get(4).startsWith("30.0,3.0,0.03,0.5,0.8888"), rows.get(4));
        // Three header rows and one row per node of the five.
        assertEquals(8, rows.size());

        Fx.get(Fx.press(window, "Unlock"));
        Fx.get(Fx.menu(window, "File", "Export Transects"));
        Fx.answer("Exporting data to another application failed", "OK");
        rows = Files.readAllLines(folder.resolve("p_transects.csv"));
        // Unlocked, the first and last node rows keep x, z and n but leave the result columns
        // empty.
        assertEquals(List.of("40.0,4.0,0.03,,,,", "0.0,0.5,0.03,,,,"), List.of(rows.get(3), rows.get(7)));
    }

    @Test
    void webLinkGoesOnWithoutABrowser() {
        Stage window = open("Standard", "slope.txt");
        Fx.get(Fx.menu(window, "Help", "EGL Tutorial"));
        // Opening the tutorial fails without a browser; the dialog is answered and the main window
        // stays up.
        Fx.answer("Could not open online tutorial", "OK");
        assertTrue(Fx.call(window::isShowing));
    }

    @Test
    void aboutShowsVersionLicenceAndJava() {
        Stage window = open("Standard", "slope.txt");
        String text = Fx.answer(Fx.menu(window, "Help", "About EGL"), "About EGL", "OK");
        assertTrue(text.contains("Version: 2.4.4"), text);
        // With no licence stored, the About text names no owner and shows only the licence prefix.
        assertTrue(text.contains("Registered to: Unregistered\nLicense: EGL-\n"), text);
        assertTrue(text.contains("You are using JRE " + System.getProperty("java.version")), text);
    }

    @Test
    void clearHistoryEmptiesTheStoredRecentProjects() {
        Stage window = open("Standard", "slope.txt");
        // Adds a recent project so that Clear history has something to remove.
        Main.preferences.addToRecentProjectList("p", folder.toString());
        Fx.get(Fx.menu(window, "File", "Clear history"));
        assertEquals(0, Main.preferences.getNumberOfProjects());
        // A freshly read Preferences also has none, so the clearing reached the stored
        // preferences, not just the object in memory.
        assertEquals(0, Fx.call(() -> main.new Preferences()).getNumberOfProjects());
    }
}
