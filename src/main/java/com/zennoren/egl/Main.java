/*
 * Runs a JavaFX desktop tool that collects inputs for each transect, passes them to a Project for
 * checking and analysis, and shows the inputs, the adjusted values and the results side by side.
 * At startup, start shows a license dialog if the stored license fails validation, runs a weekly
 * update check, asks whether to create or open a project, and then shows the main window. Whenever
 * the transects, the lock state or the project change, createMainUnlockedScene or
 * createMainLockedScene rebuilds the main window's scene from scratch. The static fields project,
 * preferences, mainWindow and windowTitle are shared by every dialog and inner menu class, and the
 * instance lists topLabelsList and vboxGrouped carry the current input fields to Project methods.
 * Preferences stores the OS type, recent projects, a reference PDF path, license data and the last
 * update check in one serialized file under the user's home folder.
 */
package com.zennoren.egl;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.time.LocalDateTime;
import java.util.ArrayList;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class Main extends Application {
    public static final String PROGRAM_NAME = "EGL Analysis";
    /**
     * Title used by dialogs and alerts. It starts as PROGRAM_NAME and is replaced by the project
     * name once a project is created, opened or saved under a new name.
     */
    public static String windowTitle;
    /**
     * Scene most recently built by createMainUnlockedScene or createMainLockedScene. The builders
     * only store it here, and each caller installs it on mainWindow right after the builder
     * returns.
     */
    private static Scene mainScene;
    /**
     * Scene of whichever modal dialog was built last. Each dialog builder overwrites it and sets
     * it on its own stage straight away.
     */
    private static Scene projectDirectoryScene;
    /**
     * Primary stage handed in by start. The scene builders bind the menu bar width to it, and the
     * choosers use it as their owner.
     */
    private static Stage mainWindow;
    /**
     * Current project shared by all dialogs and menus. It is replaced by createNewProject, by
     * openExistingProject and by the File menu's New and Open items.
     */
    public static Project project;
    /**
     * Answer from the start dialog: true means create a new project, false means open an existing
     * one.
     */
    public static boolean newProject;
    /**
     * Loaded once at the top of start. The dialogs read it for OS checks, icons, license data and
     * recent projects.
     */
    public static Preferences preferences;
    /**
     * Arial at size 13. It is applied to chosen labels and controls, mostly only when running on
     * Mac.
     */
    public static Font textFont;
    /**
     * Index 0 holds the section title label, and indices 1 to n hold one name label per transect,
     * in the key order of project.getTransects(). Its size minus one is the column count that the
     * Analyze handler compares with the transect count.
     */
    ArrayList<Label> topLabelsList;     // List of labels describing user input fields
    /**
     * One VBox per transect, at the topLabelsList index minus one. Together with topLabelsList it
     * is passed to Project.updateTransectValues and Project.preanalysis, and the Transect menu
     * passes it on as well.
     */
    ArrayList<VBox> vboxGrouped;        // Grouped VBoxes

    /**
     * Starts user interface.
     *
     * @param primaryStage Parent window
     * @throws Exception Startup error
     */
    @Override
    public void start(Stage primaryStage) throws Exception {
        // Turns off LCD sub-pixel text smoothing in the JavaFX renderer. It is set before any
        // stage or scene is created so that every window uses it.
        System.setProperty("prism.lcdtext", "false");
        windowTitle = PROGRAM_NAME;
        // The Preferences constructor reads the preferences file, or creates one with defaults, so
        // the license and update checks below see the stored values.
        preferences = new Preferences();
        // Check license
        if (!isLicenseValid(preferences.licenseName, preferences.licenseNumber)) {
            // A fresh preferences file holds license number "EGL-", which fails the 19-character
            // length test, so a first run reaches this dialog. The dialog returns only after a
            // valid registration; otherwise the program exits.
            enterLicenseInfo();
        }
        // Font for most platforms
        textFont = Font.font("Arial", 13);
        // Check for update
        if (preferences.getUpdateCheckDate().
                isBefore(LocalDateTime.now().
                        minusDays(7))) {
            // The default check date lies 100 days in the past, so a first run checks at once.
            // After that, a check runs when the last successful one is more than 7 days old, and
            // false suppresses the "latest version" alert.
            checkForUpdates(false);
        }
        // Program start
        programStart();
        // programStart blocks in showAndWait until the user picks an option, so newProject is
        // already set here. Each branch also blocks in its own modal dialog until project has been
        // assigned.
        if (newProject) {
            createNewProject();
        } else {
            openExistingProject();
        }
        // Create desktop icon
        mainWindow = primaryStage;
        // mainWindow is assigned only after the project dialogs have closed. It must be set before
        // the scene builders below run, because they bind the menu bar width to it.
        mainWindow.centerOnScreen();
        mainWindow.setTitle(project.getProjectName());
        // Window icons are added only on Windows. Other platforms keep their default icon.
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            mainWindow.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            mainWindow.getIcons().add(icon);
        }
        // Consume WindowEvent
        mainWindow.setOnCloseRequest(event -> {
            // Consuming the event keeps the stage open when the user declines. If the user
            // confirms, closeProgram ends the JVM.
            event.consume();
            if (Alerts.displayConfirmQuit("Close Program", String.format("Quit %s?", windowTitle), "Check to save project")) {
                closeProgram();
            }
        });
        // Check if transects exist
        while (project.getNumberTransects() == 0) {
            // addTransects is called until at least one transect exists, so the scene builders get
            // at least one column and the width formula gets n of 1 or more.
            project.addTransects();
        }
        // The lock state picks the layout. Unlocked shows editable inputs and actual values;
        // locked shows read-only fields plus a results grid.
        if (!project.isLocked()) {
            createMainUnlockedScene();
            mainWindow.setScene(mainScene);
            // Width grows by 110 px per transect column on top of 200, so 3 transects give 200 +
            // 330 = 530 px.
            mainWindow.setWidth(200 + project.getNumberTransects() * 110);
            mainWindow.show();
        } else {
            createMainLockedScene();
            mainWindow.setScene(mainScene);
            mainWindow.setWidth(200 + project.getNumberTransects() * 110);
            mainWindow.show();
        }
    }

    /**
     * Checks for program update.
     *
     * @param showNoUpdateAlert Show alert if no update available
     */
    private void checkForUpdates(Boolean showNoUpdateAlert) {
        // Set to true only by the field-by-field comparison below.
        boolean updateAvailable = false;
        // Version of this program as major, minor, patch and build, compared with the server's
        // version in that order.
        final int[] thisVersion = {2, 4, 4, 0};
        // Check for update
        try {
            // When the egl.updateUrl system property is set, it replaces the built-in address.
            URL url = new URL(System.getProperty("egl.updateUrl", "https://orbitallabs.example/version.html"));
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first line of the response is read, so the title tag must appear on that
            // line. An empty response gives null, and indexOf then throws the NullPointerException
            // caught below.
            String line = reader.readLine();
            reader.close();
            int titleIndex = line.indexOf("<title>");
            if (titleIndex < 0) {
                Alerts.displayAlert("Update", "Check for update failed");
                return;
            }
            String strVersion = line.substring(titleIndex + 7, titleIndex + 18);
            int serverMajor = Integer.parseInt(strVersion.substring(0, 2));
            int serverMinor = Integer.parseInt(strVersion.substring(3, 5));
            int serverPatch = Integer.parseInt(strVersion.substring(6, 8));
            int serverBuild = Integer.parseInt(strVersion.substring(9, 11));
            if (thisVersion[0] < serverMajor) {
                updateAvailable = true;
            } else if (thisVersion[0] == serverMajor) {
                if (thisVersion[1] < serverMinor) {
                    updateAvailable = true;
                } else if (thisVersion[1] == serverMinor) {
                    if (thisVersion[2] < serverPatch) {
                        updateAvailable = true;
                    } else if (thisVersion[2] == serverPatch) {
                        if (thisVersion[3] < serverBuild) {
                            updateAvailable = true;
                        }
                    }
                }
            }
            // An available update shows a dialog with a button that opens the download page. With
            // no update, an alert appears only when the user asked from the Help menu.
            if (updateAvailable) {
                Alerts.displayAlertURL("Update",
                        "A program update is available at Orbital Labs on the Web",
                        "Later",
                        "Website", "https://www.orbitallabs.example/asce-7-energy-grade-line-analysis-for-tsunamis.html");
            } else {
                if (showNoUpdateAlert) {
                    Alerts.displayAlert("Update", "You are running the latest version");
                }
            }
            // Set date of last update check
            preferences.setUpdateCheckDateToNow();
        } catch (MalformedURLException e) {
            // A MalformedURLException comes from the URL constructor, for example an invalid
            // egl.updateUrl value, so it gets its own message.
            Alerts.displayAlert("Update", "Check for update failed; please report to Orbital Labs");
        } catch (IOException | NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
            // An empty page, a short title or a version that is not a number fails like no page
            Alerts.displayAlert("Update", "Check for update failed");
        }
    }

    /**
     * Launches UI.
     *
     * @param args Command line arguments.
     */
    public static void main(String[] args) {
        // launch starts the JavaFX runtime and calls start on a new Main instance on the JavaFX
        // application thread.
        launch(args);
    }

    /**
     * Creates user interface for unlocked state.
     */
    private void createMainUnlockedScene() {
        // Top grid layout: the title goes in row 0, transect names go in row 1 from column 1, and
        // row 2 holds the label column at column 0 followed by one VBox of inputs per transect.
        final GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        // Buttons
        Button btnAnalyze = new Button("Analyze");
        btnAnalyze.setTooltip(createTooltip("Carry out EGL analysis"));
        Button btnCheck = new Button("Check");
        btnCheck.setTooltip(createTooltip("Checks transects and calculates actual values"));
        // Check is the default button, so pressing Enter in a text field runs the check rather
        // than the analysis.
        btnCheck.setDefaultButton(true);

        // Read once, so the input labels and the third actual-value row both follow the same
        // scenario.
        final boolean overwash = project.getOverwash();

        // Top labels
        topLabelsList = new ArrayList<>();
        // Both shared lists are rebuilt on every call. This replaces the field references that the
        // Check and Analyze handlers and the Transect menu pass to Project.
        vboxGrouped = new ArrayList<>();
        Label labelTmp = new Label("Input");
        labelTmp.setAlignment(Pos.CENTER_RIGHT);
        labelTmp.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, FontPosture.REGULAR, 18));
        topLabelsList.add(labelTmp);      // Must stay position 0
        // Process independent VBoxes
        for (String key : project.getTransects().keySet()) {
            // The iteration order of the transect map sets the column order. The same key set is
            // walked again for the actual-value columns, so both grids list the transects in the
            // same order.
            Label labelTmp2 = new Label(key);
            // On Mac the Arial font is applied before the bold style; elsewhere the platform's
            // default font is kept.
            if (preferences.isMac()) {
                labelTmp2.setFont(textFont);
            }
            labelTmp2.setStyle("-fx-font-weight: bold");
            topLabelsList.add(labelTmp2);

            VBox vboxValues = new VBox();
            Transect transect = project.getTransects().get(key);

            // Six fields per transect, top to bottom: x, z and h of the first point, then site x,
            // site z and alpha, matching the label column built below. Each field starts with the
            // stored value through String.valueOf, so a stored 0.0 shows as "0.0".
            TextField txtTmp = new TextField();
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getxR()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getzR()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.gethR()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getSite_x()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getSite_z()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getAlpha()));
            vboxValues.getChildren().add(txtTmp);

            vboxValues.setSpacing(10);
            vboxValues.setAlignment(Pos.CENTER);
            // vboxGrouped index i belongs to the transect whose name sits at topLabelsList index i
            // + 1.
            vboxGrouped.add(vboxValues);
        }
        // Add topLabels
        grid.add(topLabelsList.get(0), 0, 0);
        // numLabels includes the title label. With 3 transects it is 4, so the loop places names
        // in columns 1 to 3 and the field loops run for i = 0 to 2.
        final int numLabels = topLabelsList.size();
        for (int i = 1; i < numLabels; i++) {
            grid.add(topLabelsList.get(i), i, 1);
        }
        // Labels
        Label labelXR = new Label();           // x of inundation point
        Label labelZR = new Label();           // z at inundation point
        Label labelHR = new Label();           // h at inundation point
        if (!overwash) {
            labelXR.setText("x_R");
            labelXR.setStyle("-fx-font-weight: bold");
            labelXR.setTooltip(createTooltip("Approximate x-coord of inundation point"));
            labelZR.setText("z_R");
            labelZR.setStyle("-fx-font-weight: bold");
            labelZR.setTooltip(createTooltip("Elevation of inundation point"));
            labelHR.setText("h_R");
            labelHR.setTooltip(createTooltip("Water depth at inundation point.\nTypically zero."));
            labelHR.setStyle("-fx-font-weight: bold");
        } else {
            labelXR.setText("x_I");
            labelXR.setStyle("-fx-font-weight: bold");
            labelXR.setTooltip(createTooltip("Approximate x-coord of Inundation Depth Point"));
            labelZR.setText("z_I");
            labelZR.setStyle("-fx-font-weight: bold");
            labelZR.setTooltip(createTooltip("Elevation of Inundation Depth Point"));
            labelHR.setText("h_I");
            labelHR.setTooltip(createTooltip("Water depth at Inundation Depth Point"));
            labelHR.setStyle("-fx-font-weight: bold");
        }
        // Site labels are independent of scenario
        Label labelXSite = new Label("x_site");          // Site x-coord
        labelXSite.setStyle("-fx-font-weight: bold");
        labelXSite.setTooltip(createTooltip("Approximate x-coord of building site"));
        Label labelZSite = new Label("z_site");          // Site z-coord
        labelZSite.setStyle("-fx-font-weight: bold");
        labelZSite.setTooltip(createTooltip("Elevation of building site"));
        Label labelAlpha = new Label("alpha");           // Site Froude number at shore
        labelAlpha.setStyle("-fx-font-weight: bold");
        labelAlpha.setTooltip(createTooltip("Froude Number at shore\nUsually 1.0 but 1.3 for bore, per ASCE 7"));
        // Six labels in the same top-to-bottom order as the six fields in each transect's VBox.
        VBox vboxLabels = new VBox();
        vboxLabels.getChildren().addAll(labelXR, labelZR, labelHR, labelXSite, labelZSite, labelAlpha);
        vboxLabels.setAlignment(Pos.BASELINE_RIGHT);
        vboxLabels.setSpacing(20);
        grid.add(vboxLabels, 0, 2);

        // Add vboxGrouped
        for (int i = 0; i < numLabels - 1; i++) {
            // Column i + 1 puts each VBox under the name label placed in the same column in row 1.
            grid.add(vboxGrouped.get(i), i + 1, 2);
        }

        // Input separator
        final Separator inputSeparator = new Separator();
        inputSeparator.setMaxWidth(600);
        inputSeparator.setHalignment(HPos.CENTER);

        // Actual fields and labels
        final GridPane middleGrid = new GridPane();
        // The middle grid shows the values actually used after Project adjusts the inputs. Its
        // fields are read-only and are filled from the transect's stored adjusted values, not from
        // the input fields.
        middleGrid.setHgap(10);
        middleGrid.setVgap(10);
        middleGrid.setPadding(new Insets(20, 10, 10, 10));

        // A local list that only lays out this grid; it is not passed to Project.
        final ArrayList<Label> middleLabelsList = new ArrayList<>();
        ArrayList<VBox> vboxGroupedAdjustedData = new ArrayList<>();
        labelTmp = new Label("Actual");
        labelTmp.setAlignment(Pos.CENTER_RIGHT);
        labelTmp.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, FontPosture.REGULAR, 18));
        labelTmp.setTooltip(createTooltip("The following variables may have been modified to be consistent with transect data\n" +
                "Below are the actual values used for computation"));
        middleLabelsList.add(labelTmp);      // Must stay position 0
        // Process independent VBoxes
        for (String key : project.getTransects().keySet()) {
            Label labelTmp2 = new Label(key);

            labelTmp2.setStyle("-fx-font-weight: bold");
            labelTmp2.setAlignment(Pos.CENTER_RIGHT);
            middleLabelsList.add(labelTmp2);

            VBox vboxValues = new VBox();
            Transect transect = project.getTransects().get(key);

            TextField txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            // A negative getfirstX_mod() leaves the field blank. A value of zero or more shows the
            // adjusted value with two decimals, so 12.346 shows as "12.35".
            if (transect.getfirstX_mod() >= 0) {
                txtTmp.setText(String.format("%.2f", transect.getxR_mod()));
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            if (transect.getfirstX_mod() >= 0) {
                txtTmp.setText(String.format("%.2f", transect.getzR_mod()));
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            if (transect.getfirstX_mod() >= 0) {
                // In the overwash scenario the third row shows getWaterHeightatShore(); otherwise
                // it shows gethR_mod(). This matches the h_0 and h_R labels built below.
                if (overwash) {
                    txtTmp.setText(String.format("%.2f", transect.getWaterHeightatShore()));
                } else {
                    txtTmp.setText(String.format("%.2f", transect.gethR_mod()));
                }
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            if (transect.getfirstX_mod() >= 0) {
                txtTmp.setText(String.format("%.2f", transect.getxSite_mod()));
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            vboxValues.setSpacing(10);
            vboxValues.setAlignment(Pos.CENTER);
            vboxGroupedAdjustedData.add(vboxValues);
        }
        // Add topLabels
        middleGrid.add(middleLabelsList.get(0), 0, 0);

        // Reuses numLabels from the input grid. middleLabelsList has the same size because both
        // loops walk the same key set.
        for (int i = 1; i < numLabels; i++) {
            middleGrid.add(middleLabelsList.get(i), i, 1);
        }
        // Labels
        Label labelXRMod = new Label();           // x of inundation point
        Label labelZRMod = new Label();           // z at inundation point
        Label labelHRMod = new Label();           // h at inundation point
        // In overwash mode the actual-value rows show the inland shore values z_0 and h_0, where
        // the input rows show z_I and h_I.
        if (!overwash) {
            labelXRMod.setText("x_R");
            labelXRMod.setStyle("-fx-font-weight: bold");
            labelXRMod.setTooltip(createTooltip("Actual x-coord of inundation point"));
            labelZRMod.setText("z_R");
            labelZRMod.setStyle("-fx-font-weight: bold");
            labelZRMod.setTooltip(createTooltip("Actual elevation at inundation point"));
            labelHRMod.setText("h_R");
            labelHRMod.setStyle("-fx-font-weight: bold");
            labelHRMod.setTooltip(createTooltip("Actual water depth at inundation point"));
        } else {
            labelXRMod.setText("x_I");
            labelXRMod.setStyle("-fx-font-weight: bold");
            labelXRMod.setTooltip(createTooltip("Actual x-coord of Inundation Depth Point"));
            labelZRMod.setText("z_0");
            labelZRMod.setStyle("-fx-font-weight: bold");
            labelZRMod.setTooltip(createTooltip("Elevation at inland shore"));
            labelHRMod.setText("h_0");
            labelHRMod.setStyle("-fx-font-weight: bold");
            labelHRMod.setTooltip(createTooltip("Water depth at inland shore."));
        }
        // Site labels are independent of scenario
        Label labelXSiteMod = new Label("x_site");          // Site x-coord
        labelXSiteMod.setStyle("-fx-font-weight: bold");
        labelXSiteMod.setTooltip(createTooltip("Actual x-coord of building site"));
        // The actual grid has four rows, so its label column holds four labels and has no z_site
        // or alpha row.
        vboxLabels = new VBox();
        vboxLabels.getChildren().addAll(labelXRMod, labelZRMod, labelHRMod, labelXSiteMod);
        vboxLabels.setAlignment(Pos.BASELINE_RIGHT);
        vboxLabels.setSpacing(20);
        middleGrid.add(vboxLabels, 0, 2);

        // Add vboxGrouped
        for (int i = 0; i < numLabels - 1; i++) {
            middleGrid.add(vboxGroupedAdjustedData.get(i), i + 1, 2);
        }

        // Add buttons to HBox
        HBox btnHBox = new HBox();
        // Check is placed left of Analyze, and the row is right-aligned.
        btnHBox.getChildren().addAll(btnCheck, btnAnalyze);
        btnHBox.setAlignment(Pos.CENTER_RIGHT);
        btnHBox.setPadding(new Insets(10, 10, 10, 10));
        btnHBox.setSpacing(10);

        // New menu instances are made for each scene, so the Transect menu's Quick Plot list
        // matches the current transects and lock state.
        final Menu fileMenu = new MainScreenFileMenu();
        final Menu transectMenu = new MainScreenTransectMenu();
        final Menu helpMenu = new MainScreenHelpMenu();
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        // The width binding depends on mainWindow being set. setUseSystemMenuBar moves the bar
        // into the system menu bar on platforms that support one.
        topMenu.prefWidthProperty().bind(mainWindow.widthProperty());
        topMenu.getMenus().addAll(fileMenu, transectMenu, helpMenu);
        topMenu.setUseSystemMenuBar(true);

        // Add menus to menu and hbox
        menuHBox.getChildren().add(topMenu);

        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.setPadding(new Insets(10, 10, 10, 10));
        mainVBox.setAlignment(Pos.CENTER);
        mainVBox.getChildren().addAll(menuHBox, grid, inputSeparator, middleGrid, btnHBox);

        // The scene is only stored here. Callers must pass mainScene to mainWindow.setScene
        // themselves.
        mainScene = new Scene(mainVBox);
        mainWindow.setWidth(200 + project.getNumberTransects() * 110);

        // Action for btnAnalyze
        btnAnalyze.setOnAction(event -> {
            // A column count that differs from the transect count means the transects changed
            // after this scene was built. The scene is then rebuilt and the user presses Analyze
            // again; for example, 3 columns with 4 transects triggers this.
            if (project.getNumberTransects() != topLabelsList.size() - 1) {
                Alerts.displayAlert(windowTitle, "Transects needed updating. Try again.");
                createMainUnlockedScene();
                mainWindow.setScene(mainScene);
                mainWindow.show();
            } else if (project.preanalysis(topLabelsList, vboxGrouped)) {
                // After a successful analysis the project is locked before the locked scene is
                // built. The locked builder's Quick Plot menu checks isLocked() when it adds the
                // water items.
                if (!project.analyze()) {
                    Alerts.displayAlert(windowTitle, "Analysis failed");
                } else {
                    project.lock();
                    createMainLockedScene();
                    mainWindow.setScene(mainScene);
                    mainWindow.show();
                }
            }
        });

        // Action for btnCheck
        btnCheck.setOnAction(event -> {
            // Typed values are written into the transects first, so preanalysis and the rebuilt
            // scene work on what the user just entered.
            project.updateTransectValues(topLabelsList, vboxGrouped);
            project.preanalysis(topLabelsList, vboxGrouped);
            // updateMainScene rebuilds the scene from the updated transects and shows the window
            // again.
            mainWindow.close();
            updateMainScene();
        });
    }

    /**
     * Recreates main scene.
     */
    private void updateMainScene() {
        // The width is set before the rebuild, and createMainLockedScene then sets its own width
        // of 180 plus 110 per transect.
        mainWindow.setWidth(200 + project.getNumberTransects() * 110);
        if (project.isLocked()) {
            createMainLockedScene();
            mainWindow.setScene(mainScene);
            mainWindow.show();
        } else {
            createMainUnlockedScene();
            mainWindow.setScene(mainScene);
            mainWindow.show();
        }
    }

    /**
     * Creates user interface for locked state.
     */
    private void createMainLockedScene() {
        // Same input grid as the unlocked scene, but every field is read-only and a results grid
        // is added below. Save is the default button.
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));

        // Buttons
        Button btnSave = new Button("Save");
        btnSave.setTooltip(createTooltip("Save results to file"));
        Button btnUnlock = new Button("Unlock");
        btnUnlock.setTooltip(createTooltip("Remove results to allow input changes"));
        btnSave.setDefaultButton(true);

        final boolean overwash = project.getOverwash();

        // Top labels
        topLabelsList = new ArrayList<>();
        // The shared lists are rebuilt here as well, so the Transect menu's handlers see these
        // read-only fields. Its Add and Remove items stop early while the project is locked.
        vboxGrouped = new ArrayList<>();
        Label labelTmp = new Label("Input");
        labelTmp.setAlignment(Pos.CENTER_RIGHT);
        labelTmp.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, FontPosture.REGULAR, 18));
        topLabelsList.add(labelTmp);        // Must stay position 0
        // Process independent VBoxes
        for (String key : project.getTransects().keySet()) {
            Label labelTmp2 = new Label(key);
            if (preferences.isMac()) {
                labelTmp2.setFont(textFont);
            }
            labelTmp2.setStyle("-fx-font-weight: bold");
            labelTmp2.setAlignment(Pos.CENTER_RIGHT);
            topLabelsList.add(labelTmp2);

            VBox vboxValues = new VBox();
            Transect transect = project.getTransects().get(key);

            // The fields keep the unlocked order, so the same six-label column applies.
            TextField txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getxR()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getzR()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.gethR()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getSite_x()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getSite_z()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.valueOf(transect.getAlpha()));
            vboxValues.getChildren().add(txtTmp);

            vboxValues.setSpacing(10);
            vboxValues.setAlignment(Pos.CENTER);
            vboxGrouped.add(vboxValues);
        }
        // With n transects numLabels is n + 1, and all three grids in this scene use it for their
        // column loops.
        final int numLabels = topLabelsList.size();
        grid.add(topLabelsList.get(0), 0, 0);
        // Add topLabels
        for (int i = 1; i < numLabels; i++) {
            grid.add(topLabelsList.get(i), i, 1);
        }
        // Labels
        Label labelXR = new Label();           // x of inundation point
        Label labelZR = new Label();           // z at inundation point
        Label labelHR = new Label();           // h at inundation point
        if (!overwash) {
            labelXR.setText("x_R");
            labelXR.setStyle("-fx-font-weight: bold");
            labelXR.setTooltip(createTooltip("Approximate x-coord of inundation point"));
            labelZR.setText("z_R");
            labelZR.setStyle("-fx-font-weight: bold");
            labelZR.setTooltip(createTooltip("Elevation of inundation point"));
            labelHR.setText("h_R");
            labelHR.setTooltip(createTooltip("Water depth at inundation point.\nTypically zero."));
            labelHR.setStyle("-fx-font-weight: bold");
        } else {
            labelXR.setText("x_I");
            labelXR.setStyle("-fx-font-weight: bold");
            labelXR.setTooltip(createTooltip("Approximate x-coord of Inundation Depth Point"));
            labelZR.setText("z_I");
            labelZR.setStyle("-fx-font-weight: bold");
            labelZR.setTooltip(createTooltip("Elevation of Inundation Depth Point"));
            labelHR.setText("h_I");
            labelHR.setTooltip(createTooltip("Water depth at Inundation Depth Point"));
            labelHR.setStyle("-fx-font-weight: bold");
        }
        // Site labels are independent of scenario
        Label labelXSite = new Label("x_site");          // Site x-coord
        labelXSite.setStyle("-fx-font-weight: bold");
        labelXSite.setTooltip(createTooltip("Approximate x-coord of building site"));
        Label labelZSite = new Label("z_site");          // Site z-coord
        labelZSite.setStyle("-fx-font-weight: bold");
        labelZSite.setTooltip(createTooltip("Elevation of building site"));
        Label labelAlpha = new Label("alpha");          // Site Froude number at shore
        labelAlpha.setStyle("-fx-font-weight: bold");
        labelAlpha.setTooltip(createTooltip("Froude Number at shore\nUsually 1.0 but 1.3 for bore, per ASCE 7"));
        VBox vboxLabels = new VBox();
        vboxLabels.getChildren().addAll(labelXR, labelZR, labelHR, labelXSite, labelZSite, labelAlpha);
        vboxLabels.setAlignment(Pos.BASELINE_RIGHT);
        vboxLabels.setSpacing(20);
        grid.add(vboxLabels, 0, 2);

        // Add vboxGrouped
        for (int i = 0; i < numLabels - 1; i++) {
            grid.add(vboxGrouped.get(i), i + 1, 2);
        }

        // Input separator
        final Separator inputSeparator = new Separator();
        inputSeparator.setMaxWidth(600);
        inputSeparator.setHalignment(HPos.CENTER);

        // Actual fields and labels
        final GridPane middleGrid = new GridPane();
        middleGrid.setHgap(10);
        middleGrid.setVgap(10);
        middleGrid.setPadding(new Insets(20, 10, 10, 10));

        final ArrayList<Label> middleLabelsList = new ArrayList<>();
        ArrayList<VBox> vboxGroupedAdjustedData = new ArrayList<>();
        labelTmp = new Label("Actual");
        labelTmp.setAlignment(Pos.CENTER_RIGHT);
        labelTmp.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, FontPosture.REGULAR, 18));
        // This tooltip text differs from the unlocked scene's and also mentions adjustments made
        // for the standard.
        labelTmp.setTooltip(createTooltip("The following variables may be modified to be consistent with transect data\n" +
                "and/or ASCE 7. Below are the actual values used for computation"));
        middleLabelsList.add(labelTmp);      // Must stay position 0
        // Process independent VBoxes
        for (String key : project.getTransects().keySet()) {
            Label labelTmp2 = new Label(key);
            if (preferences.isMac()) {
                labelTmp2.setFont(textFont);
            }
            labelTmp2.setStyle("-fx-font-weight: bold");
            labelTmp2.setAlignment(Pos.CENTER_RIGHT);
            middleLabelsList.add(labelTmp2);

            VBox vboxValues = new VBox();
            Transect transect = project.getTransects().get(key);

            TextField txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            // Same rule as the unlocked scene: a negative getfirstX_mod() leaves the field blank.
            if (transect.getfirstX_mod() >= 0) {
                txtTmp.setText(String.format("%.2f", transect.getxR_mod()));
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            if (transect.getfirstX_mod() >= 0) {
                txtTmp.setText(String.format("%.2f", transect.getzR_mod()));
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            if (transect.getfirstX_mod() >= 0) {
                if (overwash) {
                    txtTmp.setText(String.format("%.2f", transect.getWaterHeightatShore()));
                } else {
                    txtTmp.setText(String.format("%.2f", transect.gethR_mod()));
                }
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            if (transect.getfirstX_mod() >= 0) {
                txtTmp.setText(String.format("%.2f", transect.getxSite_mod()));
            } else {
                txtTmp.setText("");
            }
            vboxValues.getChildren().add(txtTmp);

            vboxValues.setSpacing(10);
            vboxValues.setAlignment(Pos.CENTER);
            vboxGroupedAdjustedData.add(vboxValues);
        }
        // Add topLabels
        middleGrid.add(middleLabelsList.get(0), 0, 0);
        for (int i = 1; i < numLabels; i++) {
            middleGrid.add(middleLabelsList.get(i), i, 1);
        }
        // Labels
        Label labelXRMod = new Label();           // x of inundation point
        Label labelZRMod = new Label();           // z at inundation point
        Label labelHRMod = new Label();           // h at inundation point
        if (!overwash) {
            labelXRMod.setText("x_R");
            labelXRMod.setStyle("-fx-font-weight: bold");
            labelXRMod.setTooltip(createTooltip("Actual x-coord of inundation point"));
            labelZRMod.setText("z_R");
            labelZRMod.setStyle("-fx-font-weight: bold");
            labelZRMod.setTooltip(createTooltip("Actual elevation at inundation point"));
            labelHRMod.setText("h_R");
            labelHRMod.setStyle("-fx-font-weight: bold");
            labelHRMod.setTooltip(createTooltip("Actual water depth at inundation point"));
        } else {
            labelXRMod.setText("x_I");
            labelXRMod.setStyle("-fx-font-weight: bold");
            labelXRMod.setTooltip(createTooltip("Actual x-coord of Inundation Depth Point"));
            labelZRMod.setText("z_0");
            labelZRMod.setStyle("-fx-font-weight: bold");
            labelZRMod.setTooltip(createTooltip("Elevation at inland shore"));
            labelHRMod.setText("h_0");
            labelHRMod.setStyle("-fx-font-weight: bold");
            labelHRMod.setTooltip(createTooltip("Water depth at inland shore."));
        }
        // Site labels are independent of scenario
        Label labelXSiteMod = new Label("x_site");          // Site x-coord
        labelXSiteMod.setStyle("-fx-font-weight: bold");
        labelXSiteMod.setTooltip(createTooltip("Actual x-coord of building site"));
        vboxLabels = new VBox();
        vboxLabels.getChildren().addAll(labelXRMod, labelZRMod, labelHRMod, labelXSiteMod);
        vboxLabels.setAlignment(Pos.BASELINE_RIGHT);
        vboxLabels.setSpacing(20);
        middleGrid.add(vboxLabels, 0, 2);

        // Add vboxGrouped
        for (int i = 0; i < numLabels - 1; i++) {
            middleGrid.add(vboxGroupedAdjustedData.get(i), i + 1, 2);
        }

        // Middle separator
        final Separator middleSeparator = new Separator();
        // Separates the actual values from the results; this separator exists only in the locked
        // layout.
        middleSeparator.setMaxWidth(600);
        middleSeparator.setHalignment(HPos.CENTER);

        // Results fields (locked)
        final GridPane bottomGrid = new GridPane();
        // Results grid with two rows per transect, depth and velocity at the site, each formatted
        // to two decimals.
        bottomGrid.setHgap(10);
        bottomGrid.setVgap(10);
        bottomGrid.setPadding(new Insets(20, 10, 10, 10));
        final ArrayList<Label> bottomLabelsList = new ArrayList<>();
        ArrayList<VBox> vboxGroupedResults = new ArrayList<>();
        labelTmp = new Label("Results");
        labelTmp.setAlignment(Pos.CENTER_RIGHT);
        labelTmp.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, FontPosture.REGULAR, 18));
        bottomLabelsList.add(labelTmp);      // Must stay position 0
        // Process independent VBoxes
        for (String key : project.getTransects().keySet()) {
            Label labelTmp2 = new Label(key);
            if (preferences.isMac()) {
                labelTmp2.setFont(textFont);
            }
            labelTmp2.setStyle("-fx-font-weight: bold");
            labelTmp2.setAlignment(Pos.CENTER_RIGHT);
            bottomLabelsList.add(labelTmp2);

            VBox vboxValues = new VBox();
            Transect transect = project.getTransects().get(key);

            TextField txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            // Unlike the middle grid, there is no getfirstX_mod() test here. This scene is built
            // only while the project reports itself locked, and that state is set after a
            // successful analysis or loaded with a saved project.
            txtTmp.setText(String.format("%.2f", transect.gethSite()));
            vboxValues.getChildren().add(txtTmp);

            txtTmp = new TextField();
            txtTmp.setEditable(false);
            txtTmp.setPrefWidth(100);
            txtTmp.setAlignment(Pos.BASELINE_RIGHT);
            txtTmp.setText(String.format("%.2f", transect.getuSite()));
            vboxValues.getChildren().add(txtTmp);

            vboxValues.setSpacing(10);
            vboxValues.setAlignment(Pos.CENTER);
            vboxGroupedResults.add(vboxValues);
        }
        // Add topLabels
        bottomGrid.add(bottomLabelsList.get(0), 0, 0);
        for (int i = 1; i < numLabels; i++) {
            bottomGrid.add(bottomLabelsList.get(i), i, 1);
        }
        // Labels
        Label labelHSite = new Label("Depth@Site");        // Water depth at site
        labelHSite.setStyle("-fx-font-weight: bold");
        labelHSite.setTooltip(createTooltip("Water depth at building site\n" +
                "(linearly interpolated between transect data points)"));
        Label labelUSite = new Label("Velocity@Site");       // Water velocity at site
        labelUSite.setStyle("-fx-font-weight: bold");
        labelUSite.setTooltip(createTooltip("Water velocity at building site\n" +
                "(linearly interpolated between transect data points)"));
        vboxLabels = new VBox();
        vboxLabels.getChildren().addAll(labelHSite, labelUSite);
        vboxLabels.setAlignment(Pos.BASELINE_RIGHT);
        vboxLabels.setSpacing(20);
        bottomGrid.add(vboxLabels, 0, 2);
        // Add vboxGrouped
        for (int i = 0; i < numLabels - 1; i++) {
            bottomGrid.add(vboxGroupedResults.get(i), i + 1, 2);
        }

        // Add buttons to HBox
        HBox btnHBox = new HBox();
        // Unlock is placed left of Save.
        btnHBox.getChildren().addAll(btnUnlock, btnSave);
        btnHBox.setAlignment(Pos.CENTER_RIGHT);
        btnHBox.setPadding(new Insets(10, 10, 10, 10));
        btnHBox.setSpacing(10);

        final Menu fileMenu = new MainScreenFileMenu();
        final Menu transectMenu = new MainScreenTransectMenu();
        final Menu helpMenu = new MainScreenHelpMenu();
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        topMenu.prefWidthProperty().bind(mainWindow.widthProperty());
        topMenu.getMenus().addAll(fileMenu, transectMenu, helpMenu);
        topMenu.setUseSystemMenuBar(true);

        // Add menus to menu and hbox
        menuHBox.getChildren().add(topMenu);

        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.setPadding(new Insets(10, 10, 10, 10));
        mainVBox.setAlignment(Pos.CENTER);
        // Seven children, top to bottom: menu, inputs, separator, actual values, separator,
        // results and buttons.
        mainVBox.getChildren().addAll(menuHBox, grid, inputSeparator, middleGrid, middleSeparator, bottomGrid, btnHBox);

        mainScene = new Scene(mainVBox);
        // Width is 180 plus 110 per transect, so 2 transects give 400 px.
        mainWindow.setWidth(180 + project.getNumberTransects() * 110);

        // Action for btnSave
        btnSave.setOnAction(event -> project.serializeProject());

        // Action for btnUnlock
        btnUnlock.setOnAction(event -> {
            // unLock runs first so that updateMainScene takes the unlocked branch and shows
            // editable fields again.
            project.unLock();
            mainWindow.close();
            updateMainScene();
        });
    }

    /**
     * Creates startup window.
     */
    private void programStart() {
        // Modal start window. The showAndWait call at the end blocks start until this window
        // closes.
        Stage window = new Stage();
        window.initModality(Modality.APPLICATION_MODAL);
        window.setTitle(windowTitle.concat(" Start"));
        // Minimum width is 300 on Windows and 240 elsewhere.
        if (preferences.isWindows()) {
            window.setMinWidth(300);
        } else {
            window.setMinWidth(240);
        }
        // Create desktop icon
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            window.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            window.getIcons().add(icon);
        }
        // Consume WindowEvent
        window.setOnCloseRequest(event -> {
            // Closing the window does not skip the choice: the event is consumed, and the program
            // exits only after the user confirms.
            event.consume();
            if (Alerts.displayConfirm(windowTitle, "Quit Program?")) {
                closeProgram();
            }
        });

        // The toggle group allows one selection at a time, and Open Existing Project is
        // preselected.
        ToggleGroup group = new ToggleGroup();
        RadioButton button1 = new RadioButton("Create New Project");
        button1.setToggleGroup(group);
        RadioButton button2 = new RadioButton("Open Existing Project");
        button2.setFont(textFont);
        button2.setSelected(true);
        button2.setToggleGroup(group);
        if (preferences.isMac()) {
            button1.setFont(textFont);
            button2.setFont(textFont);
        }
        Button btnOK = new Button("OK");
        btnOK.setDefaultButton(true);
        HBox okHBox = new HBox();
        okHBox.getChildren().add(btnOK);
        okHBox.setAlignment(Pos.CENTER_RIGHT);

        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.add(button1, 0, 0);
        grid.add(button2, 0, 1);
        grid.add(okHBox, 3, 2);

        // Add menus
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        topMenu.prefWidthProperty().bind(window.widthProperty());
        // This menu's Close item asks to quit the whole program, not just this window.
        final Menu fileMenu = new OpenProjectFileMenu(window);
        topMenu.getMenus().add(fileMenu);
        topMenu.setUseSystemMenuBar(true);
        // Add menu to hbox
        menuHBox.getChildren().add(topMenu);

        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(menuHBox, grid);

        projectDirectoryScene = new Scene(mainVBox);
        window.setScene(projectDirectoryScene);

        // OK records the choice in newProject and closes the window. If nothing is selected, an
        // alert asks for a selection.
        btnOK.setOnAction(event -> {
            if (button1.isSelected() && button2.isSelected()) {
                Alerts.displayAlert("Program Start", "Select only one option.");
            } else if (button1.isSelected()) {
                setNewProject(true);
                window.close();
            } else if (button2.isSelected()) {
                setNewProject(false);
                window.close();
            } else {
                Alerts.displayAlert("Program Start", "Please make a selection.");
            }
        });
        // Blocks until OK closes the window or the program exits.
        window.showAndWait();
    }

    /**
     * Sets choice to create new project.
     *
     * @param setNew New project
     */
    private void setNewProject(boolean setNew) {
        newProject = setNew;
    }

    /**
     * Creates new project.
     */
    protected void createNewProject() {
        // Modal dialog that builds the new Project. It returns to its caller once the window
        // closes after a valid OK.
        Stage window = new Stage();
        window.initModality(Modality.APPLICATION_MODAL);
        window.setTitle("Create New Project");
        window.setMinWidth(320);
        // Create desktop icon
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            window.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            window.getIcons().add(icon);
        }
        // Consume WindowEvent
        window.setOnCloseRequest(event -> {
            event.consume();
            if (Alerts.displayConfirm(windowTitle, "Quit Program?")) {
                closeProgram();
            }
        });

        Label labelProjectName = new Label("Project Name");
        TextField txtFieldProjectName = new TextField();
        txtFieldProjectName.setPromptText("Project Name");

        Label labelProjectFolder = new Label("Project Folder");
        TextField txtFieldProjectFolder = new TextField();
        txtFieldProjectFolder.setPromptText("Project Folder");

        // Overwash or not
        ArrayList<String> eglTypeList = new ArrayList<>();
        eglTypeList.add("Standard EGL");
        eglTypeList.add("Overwash EGL (uncommon)");
        // Index 0 is standard and index 1 is overwash; the first entry is preselected.
        ComboBox eglTypeBox = new ComboBox(FXCollections.observableArrayList(eglTypeList));
        eglTypeBox.getSelectionModel().selectFirst();

        Label labelUnits = new Label("Units");
        labelUnits.setTooltip(createTooltip("All input and output will be\nin the specified length units"));
        ArrayList<String> unitList = new ArrayList<>();
        unitList.add("feet");
        unitList.add("meters");
        // No unit is preselected, so the selected index stays -1 until the user picks one, and OK
        // is refused until then.
        ComboBox unitsBox = new ComboBox(FXCollections.observableArrayList(unitList));

        Button btnOK = new Button("OK");
        btnOK.setDefaultButton(true);
        Button btnPickFolder = new Button("...");

        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.add(labelProjectName, 0, 0);
        grid.add(txtFieldProjectName, 1, 0);
        grid.add(labelProjectFolder, 0, 1);
        grid.add(txtFieldProjectFolder, 1, 1);
        grid.add(btnPickFolder, 2, 1);
        grid.add(labelUnits, 0, 2);
        grid.add(unitsBox, 1, 2);
        grid.add(eglTypeBox, 0, 4);
        grid.add(btnOK, 3, 4);

        // Add menus
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        topMenu.prefWidthProperty().bind(window.widthProperty());
        final Menu fileMenu = new OpenProjectFileMenu(window);
        topMenu.getMenus().add(fileMenu);
        topMenu.setUseSystemMenuBar(true);
        // Add menu to hbox
        menuHBox.getChildren().add(topMenu);

        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(menuHBox, grid);

        projectDirectoryScene = new Scene(mainVBox);
        window.setScene(projectDirectoryScene);

        // Picking the overwash entry shows a warning but keeps the selection.
        eglTypeBox.setOnAction(event -> {
            int i = eglTypeBox.getSelectionModel().getSelectedIndex();
            if (i == 1) {
                Alerts.displayAlert("Warning", "Overwash analysis is uncommon. Per ASCE 7,"
                        + " it applies when the building \n"
                        + "site is on an overwashed island, isthmus, spit, "
                        + "or similar.");
            }
        });

        // A cancelled chooser returns null and leaves the folder text unchanged.
        btnPickFolder.setOnAction(event -> {
            DirectoryChooser chooser = new DirectoryChooser();
            chooser.setTitle("Choose Project Folder");
            File selectedDirectory = chooser.showDialog(mainWindow);
            if (selectedDirectory != null) {
                txtFieldProjectFolder.setText(selectedDirectory.toString());
            }
        });

        btnOK.setOnAction(event -> {
            // Check for empty project folder
            if (txtFieldProjectFolder.getText().compareTo("") == 0) {
                // The folder text is tested only for being empty.
                Alerts.displayAlert(windowTitle, "Please select project directory.");
            } else {
                int i = eglTypeBox.getSelectionModel().getSelectedIndex();
                final String eglType;
                if (i == 0) {
                    eglType = "Standard";
                } else {
                    eglType = "Overwash";
                }
                // Index -1, meaning no unit chosen, fails both tests; index 0 maps to feet and
                // index 1 to meters.
                i = unitsBox.getSelectionModel().getSelectedIndex();
                if ((i == 0) | (i == 1)) {
                    String units;
                    if (i == 0) {
                        units = "feet";
                    } else {
                        units = "meters";
                    }
                    // The Project receives the name, folder, unit and EGL type strings. The pair
                    // is then moved to the top of the recent list, and windowTitle takes the new
                    // name.
                    project = new Project(txtFieldProjectName.getText(), txtFieldProjectFolder.getText(), units, eglType);
                    preferences.addToRecentProjectList(txtFieldProjectName.getText(), txtFieldProjectFolder.getText());
                    window.close();
                    windowTitle = project.getProjectName();
                } else {
                    Alerts.displayAlert(windowTitle, "Please select length units.");
                }
            }
        });
        window.showAndWait();
    }

    /**
     * Changes EGL type and units.
     */
    protected static void chooseLengthUnitsAndEGL() {
        // Static modal dialog that changes the open project's units and EGL type and then saves
        // the project. It has no menu bar.
        Stage window = new Stage();
        window.initModality(Modality.APPLICATION_MODAL);
        window.setTitle("Create New Project");
        window.setMinWidth(320);
        // Create desktop icon
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            window.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            window.getIcons().add(icon);
        }
        // Consume WindowEvent
        window.setOnCloseRequest(event -> {
            event.consume();
            if (Alerts.displayConfirm(windowTitle, "Quit Program?")) {
                closeProgram();
            }
        });

        Label labelUnits = new Label("Units");
        ArrayList<String> unitList = new ArrayList<>();
        unitList.add("feet");
        unitList.add("meters");
        ComboBox unitsBox = new ComboBox(FXCollections.observableArrayList(unitList));

        // Overwash or not
        ArrayList<String> eglTypeList = new ArrayList<>();
        eglTypeList.add("Standard EGL");
        eglTypeList.add("Overwash EGL (uncommon)");
        ComboBox eglTypeBox = new ComboBox(FXCollections.observableArrayList(eglTypeList));
        // Standard EGL is preselected, so pressing OK without touching this box sets the type to
        // standard.
        eglTypeBox.getSelectionModel().selectFirst();

        eglTypeBox.setOnAction(event -> {
            int i = eglTypeBox.getSelectionModel().getSelectedIndex();
            if (i == 1) {
                Alerts.displayAlert("Warning", "Overwash analysis is uncommon. Per ASCE 7,"
                        + " it applies when the building \n"
                        + "site is on an overwashed island, isthmus, spit, "
                        + "or similar.");
            }
        });

        Button btnOK = new Button("OK");
        btnOK.setDefaultButton(true);

        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.add(labelUnits, 0, 0);
        grid.add(unitsBox, 1, 0);
        grid.add(eglTypeBox, 0, 1);
        grid.add(btnOK, 3, 1);

        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(grid);

        projectDirectoryScene = new Scene(mainVBox);
        window.setScene(projectDirectoryScene);

        btnOK.setOnAction(event -> {
            // The EGL type is set on every OK press. Only the units choice can keep the window
            // open, and the project is written only after both are set.
            int i = eglTypeBox.getSelectionModel().getSelectedIndex();
            if (i == 0) {
                project.setEglType("Standard");
            } else {
                project.setEglType("Overwash");
            }
            i = unitsBox.getSelectionModel().getSelectedIndex();
            if ((i == 0) | (i == 1)) {
                if (i == 0) {
                    project.setLengthUnits("feet");
                } else {
                    project.setLengthUnits("meters");
                }
                // The project is saved here, before the window closes, so the new units and type
                // are on disk as soon as the dialog ends.
                project.serializeProject();
                window.close();
            } else {
                Alerts.displayAlert("Create New Project", "Please select units.");
            }
        });
        window.showAndWait();
    }

    /**
     * Opens existing project.
     */
    private void openExistingProject() {
        // Choose File
        Stage window = new Stage();
        // Modal dialog that picks a saved project by name and folder, then loads it into project
        // when OK is pressed.
        window.initModality(Modality.APPLICATION_MODAL);
        window.setTitle("Open Existing Project");
        window.setMinWidth(320);
        // Create desktop icon
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            window.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            window.getIcons().add(icon);
        }
        // Consume WindowEvent
        window.setOnCloseRequest(event -> {
            event.consume();
            if (Alerts.displayConfirm(windowTitle, "Quit Program?")) {
                closeProgram();
            }
        });

        Label labelProjectName = new Label("Project Name");
        TextField txtFieldProjectName = new TextField();
        txtFieldProjectName.setEditable(false);
        txtFieldProjectName.setPromptText("Project Name");

        Label labelProjectFolder = new Label("Project Folder");
        TextField txtFieldProjectFolder = new TextField();
        txtFieldProjectFolder.setEditable(false);
        txtFieldProjectFolder.setPromptText("Project Folder");
        // Show most recent file
        if (preferences.getNumberOfProjects() > 0) {
            // With at least one recent entry, the newest one is filled in, so pressing OK straight
            // away reopens the last project.
            txtFieldProjectName.setText(preferences.getRecentProjectName(0));
            txtFieldProjectFolder.setText(preferences.getRecentProjectFolderName(0));
        }
        Label labelRecentProjects = new Label("Recent");
        // Each combo item joins the folder, a separator and the name, in recent-list order, so the
        // index of the chosen item is also its index in the recent list.
        ObservableList<String> list = FXCollections.observableArrayList(preferences.getRecentProjectSingleList());
        ComboBox recentProjectsComboBox = new ComboBox(list);
        recentProjectsComboBox.setOnAction(event -> {
            // getRecentProjectName and getRecentProjectFolderName return null for an index outside
            // the list, such as -1 when indexOf finds no match.
            int i = list.indexOf(recentProjectsComboBox.getValue());
            txtFieldProjectName.setText(preferences.getRecentProjectName(i));
            txtFieldProjectFolder.setText(preferences.getRecentProjectFolderName(i));
            if (preferences.isMac()) {
                txtFieldProjectName.setFont(textFont);
                txtFieldProjectFolder.setFont(textFont);
            }
        });
        Label labelOr = new Label("or");

        // OK Button
        Button btnOK = new Button("OK");
        btnOK.setDefaultButton(true);
        HBox okHBox = new HBox();
        okHBox.getChildren().add(btnOK);
        okHBox.setAlignment(Pos.CENTER_RIGHT);

        final Button btnPickFile = new Button("Choose Existing Project");
        if (preferences.isMac()) {
            labelProjectName.setFont(textFont);
            labelProjectFolder.setFont(textFont);
            labelRecentProjects.setFont(textFont);
            btnPickFile.setFont(textFont);
        }
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.add(labelRecentProjects, 0, 0);
        grid.add(recentProjectsComboBox, 1, 0);
        grid.add(labelOr, 2, 0);
        grid.add(btnPickFile, 3, 0);
        grid.add(labelProjectName, 0, 1);
        grid.add(txtFieldProjectName, 1, 1);
        grid.add(labelProjectFolder, 0, 2);
        grid.add(txtFieldProjectFolder, 1, 2);
        grid.add(okHBox, 3, 3);

        // Add menus
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        topMenu.prefWidthProperty().bind(window.widthProperty());
        final Menu fileMenu = new OpenProjectFileMenu(window);
        topMenu.getMenus().add(fileMenu);
        topMenu.setUseSystemMenuBar(true);
        // Add menu to hbox
        menuHBox.getChildren().add(topMenu);
        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(menuHBox, grid);

        projectDirectoryScene = new Scene(mainVBox);
        window.setScene(projectDirectoryScene);

        // The chooser offers only *.egl files.
        btnPickFile.setOnAction(event -> {
            FileChooser existingProjectFile = new FileChooser();
            existingProjectFile.getExtensionFilters().
                    add(new FileChooser.ExtensionFilter("egl", "*.egl"));
            existingProjectFile.setTitle("Choose File");
            File selectedFile = existingProjectFile.showOpenDialog(mainWindow);
            if (selectedFile != null) {
                String absoluteFileName = selectedFile.toString();
                // Splits the chosen path at the last separator and drops a four-character
                // extension. For example, "/data/site.egl" gives the folder "/data" and the name
                // "site".
                String filePath = absoluteFileName.substring(0, absoluteFileName.lastIndexOf(File.separator));
                String fileName = absoluteFileName.substring(absoluteFileName.lastIndexOf(File.separator) + 1, absoluteFileName.length() - 4);
                txtFieldProjectName.setText(fileName);
                txtFieldProjectFolder.setText(filePath);
            }
        });

        // OK Action
        btnOK.setOnAction(event -> {
            // Units and type are passed as single spaces, and deserializeProject then reads the
            // saved project from the named file.
            project = new Project(txtFieldProjectName.getText(), txtFieldProjectFolder.getText(), " ", " ");
            // The pair is added to the recent list before the read, so it is recorded even if the
            // read fails.
            preferences.addToRecentProjectList(txtFieldProjectName.getText(), txtFieldProjectFolder.getText());
            try {
                project.deserializeProject();
            } catch (IOException ex) {
                // A failed read ends the program, since the main window needs a loaded project.
                Alerts.displayAlert(windowTitle, "Error reading project file; program must quit");
                closeProgram();
            } catch (ClassNotFoundException ex) {
                Alerts.displayAlert(windowTitle, "Error reading project file; program must quit");
                closeProgram();
            }
            // windowTitle follows the name of the project that was loaded.
            windowTitle = project.getProjectName();
            window.close();
        });
        window.showAndWait();
    }

    /**
     * Closes program.
     */
    public static void closeProgram() {
        // Platform.exit stops the JavaFX runtime, and System.exit then ends the JVM, so a call
        // from inside a modal dialog does not return to its caller.
        Platform.exit();
        System.exit(0);
    }

    /**
     * Saves project file as.
     */
    protected void saveAs() {
        // Modal Save As dialog. Unlike the other dialogs, closing it only dismisses it and the
        // program keeps running.
        Stage window = new Stage();
        window.initModality(Modality.APPLICATION_MODAL);
        window.setTitle("Save As");
        window.setMinWidth(320);
        // Create desktop icon
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            window.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            window.getIcons().add(icon);
        }
        // Close window only
        window.setOnCloseRequest(event -> window.close());

        Label labelProjectName = new Label("Project Name");
        TextField txtFieldProjectName = new TextField();
        txtFieldProjectName.setPromptText("Project Name");

        Label labelProjectFolder = new Label("Project Folder");
        TextField txtFieldProjectFolder = new TextField();
        txtFieldProjectFolder.setPromptText("Project Folder");

        Button btnSave = new Button("Save");
        btnSave.setDefaultButton(true);
        Button btnCancel = new Button("Cancel");
        Button btnPickFolder = new Button("...");

        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.add(labelProjectName, 0, 0);
        grid.add(txtFieldProjectName, 1, 0);
        grid.add(labelProjectFolder, 0, 1);
        grid.add(txtFieldProjectFolder, 1, 1);
        grid.add(btnPickFolder, 2, 1);
        grid.add(btnCancel, 2, 3);
        grid.add(btnSave, 3, 3);

        // Add menus
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        topMenu.prefWidthProperty().bind(window.widthProperty());
        // Close in this menu closes only this dialog.
        final Menu fileMenu = new CloseWindowOnlyFileMenu(window);
        topMenu.getMenus().add(fileMenu);
        topMenu.setUseSystemMenuBar(true);
        // Add menu to hbox
        menuHBox.getChildren().add(topMenu);
        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(menuHBox, grid);

        projectDirectoryScene = new Scene(mainVBox);
        window.setScene(projectDirectoryScene);

        btnPickFolder.setOnAction(event -> {
            DirectoryChooser chooser = new DirectoryChooser();
            chooser.setTitle("Choose Project Folder");
            File selectedDirectory = chooser.showDialog(mainWindow);
            if (selectedDirectory != null) {
                txtFieldProjectFolder.setText(selectedDirectory.toString());
            }
            // Brings the dialog back to the front after the chooser, which is owned by mainWindow.
            window.toFront();
        });

        btnSave.setOnAction(event -> {
            // Only an existing directory is accepted. The project's name and folder change only in
            // that case, before it is written, so an invalid folder leaves the project as it was.
            File file = new File(txtFieldProjectFolder.getText());
            if (file.isDirectory()) {
                project.setProjectName(txtFieldProjectName.getText());
                project.setProjectFolder(txtFieldProjectFolder.getText());
                project.serializeProject();
                preferences.addToRecentProjectList(txtFieldProjectName.getText(),
                        txtFieldProjectFolder.getText());
                windowTitle = project.getProjectName();
                // The main window title follows the new name at once.
                mainWindow.setTitle(windowTitle);
                window.close();
            } else {
                Alerts.displayAlert("Error", "Folder is not valid");
            }
        });

        btnCancel.setOnAction(event -> {
            window.close();
        });
        window.showAndWait();
    }

    /**
     * Allows user to enter project license.
     */
    private void enterLicenseInfo() {
        // Modal license dialog, run from start before any project is chosen. It closes only after
        // a valid registration.
        Stage window = new Stage();
        window.initModality(Modality.APPLICATION_MODAL);
        window.setTitle("Enter EGL License");
        window.setMinWidth(320);
        // Create desktop icon
        if (preferences.isWindows()) {
            Image icon = new Image("/EGL-Black-32x32.png");
            window.getIcons().add(icon);
            icon = new Image("/EGL-Black-16x16.png");
            window.getIcons().add(icon);
        }
        // Consume WindowEvent
        window.setOnCloseRequest(event -> {
            event.consume();
            if (Alerts.displayConfirm(windowTitle, "Quit Program?")) {
                closeProgram();
            }
        });

        Label labelName = new Label("Registered Name");
        TextField txtFieldName = new TextField();
        Label labelNumber = new Label("License");
        TextField txtFieldNumber = new TextField();
        txtFieldNumber.setPrefColumnCount(15);
        // The prompt shows the layout the check requires: "EGL-", six characters, a dash and eight
        // more, 19 characters in all.
        txtFieldNumber.setPromptText("EGL-XXXXXX-XXXXXXXX");

        Button btnRegister = new Button("Register");
        btnRegister.setDefaultButton(true);
        Button btnCancel = new Button("Cancel");
        HBox btnHBox = new HBox(10);
        btnHBox.getChildren().addAll(btnCancel, btnRegister);
        btnHBox.setAlignment(Pos.CENTER_RIGHT);

        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(10, 10, 10, 10));
        grid.add(labelName, 0, 0);
        grid.add(txtFieldName, 1, 0);
        grid.add(labelNumber, 0, 1);
        grid.add(txtFieldNumber, 1, 1);
        grid.add(btnHBox, 1, 2);

        // Add menus
        HBox menuHBox = new HBox();
        MenuBar topMenu = new MenuBar();
        topMenu.prefWidthProperty().bind(window.widthProperty());
        final Menu fileMenu = new OpenProjectFileMenu(window);
        topMenu.getMenus().add(fileMenu);
        topMenu.setUseSystemMenuBar(true);
        // Add menu to hbox
        menuHBox.getChildren().add(topMenu);

        // Main VBox
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(menuHBox, grid);

        projectDirectoryScene = new Scene(mainVBox);
        window.setScene(projectDirectoryScene);

        btnRegister.setOnAction(event -> {
            // registerLicense shows its own alert for an invalid entry and leaves the dialog open.
            if (registerLicense(txtFieldName.getText(), txtFieldNumber.getText())) {
                preferences.serializePrefs();
                window.close();
            }
        });

        btnCancel.setOnAction(event -> {
            // Cancel behaves like closing the window: it quits only after the user confirms.
            event.consume();
            if (Alerts.displayConfirm(windowTitle, "Quit Program?")) {
                closeProgram();
            }
        });
        window.showAndWait();
    }

    /**
     * Registers license.
     *
     * @param licenseName   To whom license applies
     * @param licenseNumber License number
     * @return License valid
     */
    private boolean registerLicense(String licenseName, String licenseNumber) {
        // Name and number are stored only after they pass validation, and preferences are then
        // written so the license is kept between runs.
        if (!isLicenseValid(licenseName, licenseNumber)) {
            Alerts.displayAlert(windowTitle, "Enter valid registration name and number");
            return false;
        }
        preferences.setLicenseName(licenseName);
        preferences.setLicenseNumber(licenseNumber);
        preferences.serializePrefs();
        return true;
    }

    /**
     * Returns true if licensed.
     *
     * @param licenseName   To whom license applies
     * @param licenseNumber License number
     * @return License valid
     */
    private boolean isLicenseValid(String licenseName, String licenseNumber) {
        // The number must be 19 characters long: "EGL-", six characters at positions 4 to 9, "-"
        // at position 10, and eight characters at positions 11 to 18. The default "EGL-" has
        // length 4 and fails here.
        if (licenseNumber.length() != 19) {
            return false;
        }
        // Check beginning of number
        if (!licenseNumber.substring(0, 4).equals("EGL-")) {
            return false;
        }
        // Check first 6 characters between A and K
        for (int i = 4; i < 10; i++) {
            // Each position is compared as a one-character string, so the range includes "A" and
            // "K" themselves. Lowercase letters compare above "K" and digits below "A", so both
            // fail.
            if (licenseNumber.substring(i, i + 1).compareTo("A") < 0 ||
                    licenseNumber.substring(i, i + 1).compareTo("K") > 0) {
                return false;
            }
        }
        // Position 10 must be a dash.
        if (!licenseNumber.substring(10, 11).equals("-")) {
            return false;
        }
        // The name needs at least 4 characters and must not start with a space. This test comes
        // after the format checks on the number.
        if (licenseName.length() < 4 || licenseName.substring(0, 1).equals(" ")) {
            return false;
        }
        String name;
        // Names of 8 or more characters use their first 8. Shorter names are padded to 8 with
        // characters whose codes step down from 90 by squares, so a 5-character name gets codes
        // 90, 89 and 86, and a 4-character name also gets 81.
        int len = licenseName.length();
        // Truncate to 8 characters
        if (len > 7) {
            name = licenseName.substring(0, 8);
        } else {   // Pad to 8 characters
            name = licenseName.substring(0, len);
            for (int i = len; i < 8; i++) {
                name = name.concat(Character.toString((char) (90 - (i - len) * (i - len))));
            }
        }
        // The digits made from the 8-character name must equal positions 11 to 18 of the number
        // exactly.
        String number = createLicenseNumber(name);
        if (number.equals(licenseNumber.substring(11, 19))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generates license number digits from name.
     *
     * @param name Licensee name
     * @return License number digits
     */
    private String createLicenseNumber(String name) {
        // Each character's code modulo 10 becomes one digit, so an 8-character name gives 8
        // digits; for example, a character with code 65 gives 5.
        String number = "";
        int itmp;
        for (int i = 0; i < name.length(); i++) {
            itmp = name.charAt(i) % 10;
            number = number.concat(String.valueOf(itmp));
        }
        return number;
    }

    /**
     * Generates tooltip.
     *
     * @param text Tooltip text
     * @return Tooltip object
     */
    public static Tooltip createTooltip(String text) {
        // Shared style for all tooltips built in this class: light yellow background with black
        // text.
        Tooltip toolTip = new Tooltip(text);
        toolTip.setStyle("-fx-background-color: lightyellow; -fx-text-fill: black");
        return toolTip;
    }

    /**
     * Opens a file in the desktop's program for it, or a web address in the desktop's browser.
     * The java.awt.Desktop call runs off the JavaFX thread: on Linux, AWT waits there for the GTK
     * lock that the JavaFX thread holds. A failure shows its alert on the JavaFX thread.
     *
     * @param target       File to open, or String address to browse
     * @param title        Title of the failure alert
     * @param errorMessage Text of the failure alert
     */
    public static void openOnDesktop(Object target, String title, String errorMessage) {
        // Starts a new thread on each call without joining it, so the method returns before the
        // file or page opens.
        new Thread(() -> {
            try {
                // A File is opened with its associated program; any other target is cast to String
                // and parsed as a URI, so callers pass either a File or a String.
                if (target instanceof File) {
                    Desktop.getDesktop().open((File) target);
                } else {
                    Desktop.getDesktop().browse(new URI((String) target));
                }
            } catch (IOException | URISyntaxException e) {
                // The alert is handed to the JavaFX thread because UI nodes may only be touched
                // there.
                Platform.runLater(() -> Alerts.displayAlert(title, errorMessage));
            }
        }).start();
    }

    /**
     * Preferences and properties.
     * <p>
     * General information about the program
     */
    class Preferences implements Serializable {
        /**
         * Full path of the preferences file, fixed in the constructor.
         */
        private final String prefsFileName;
        /**
         * Holds "Mac" or "Win". The value read from the file replaces the one detected in the
         * constructor.
         */
        private String osType;
        /**
         * Newest first and capped at MAX_SIZE. Element 0 is the project name passed in and element
         * 1 is the folder.
         */
        private ArrayList<String[]> recentProjectList;   // 0=filename, 1=folder
        private static final int MAX_SIZE = 20;
        /**
         * Path of a PDF chosen through setReferenceFilePath(); it stays null until one is chosen.
         */
        private String referenceFilePath;
        private String licenseName;
        private String licenseNumber;
        /**
         * Time of the last successful update check. start compares it with now minus 7 days.
         */
        private LocalDateTime updateCheckDate;

        /**
         * Creates preferences object.
         */
        public Preferences() {
            // Defaults are set before the file is read, so if the file is missing they stay in
            // place and are written out as the new preferences.
            osType = null;
            recentProjectList = new ArrayList<>();
            referenceFilePath = null;
            licenseName = null;
            licenseNumber = null;
            updateCheckDate = LocalDateTime.now().minusDays(100L);
            // Set MacOS or Windows
            String osName = System.getProperty("os.name");
            // Only the "Mac" prefix is tested. Any other system, Linux included, is treated as
            // "Win" for paths, icons and menu labels.
            if (osName.startsWith("Mac")) {
                setOsType("Mac");
            } else {
                setOsType("Win");
            }
            licenseName = "Unregistered";
            licenseNumber = "EGL-";
            // Create EGL directory
            String dir = System.getProperty("user.home");
            // The preferences folder lies in the user's home, under Library/Preferences on Mac and
            // AppData/Roaming otherwise. It is created with its parent folders when missing.
            if (isMac()) {
                dir = dir + File.separator + "Library" + File.separator + "Preferences" + File.separator + "EGL Preferences";
            } else if (isWindows()) {
                dir = dir + File.separator + "AppData" + File.separator + "Roaming" + File.separator + "EGL Preferences";
            }
            File dirFile = new File(dir);
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            prefsFileName = dir + File.separator + "EGL_Preferences";
            // Read preferences
            try (ObjectInputStream os = new ObjectInputStream(new FileInputStream(prefsFileName))) {
                // The outer try-with-resources closes the stream after reading. A missing or
                // unreadable file lands in the IOException branch, which writes a fresh file with
                // the defaults.
                try {
                    deserializePrefs(os);
                } catch (ClassNotFoundException ex) {
                    // A class mismatch in the stored objects cannot be repaired here, so the user
                    // is told which file to delete and the program quits.
                    Alerts.displayAlert(windowTitle, "Unrecoverable error loading preferences. Delete preference file " + prefsFileName + "and restart");
                    closeProgram();
                }
            } catch (IOException e) {
                serializePrefs();   // New UserPrefs
            }
        }

        /**
         * Returns project list.
         *
         * @return String[] list
         */
        protected ArrayList<String[]> getRecentProjectList() {
            return recentProjectList;
        }

        /**
         * Returns true if running MacOS.
         *
         * @return OS is MacOS
         */
        public boolean isMac() {
            if (osType.compareTo("Mac") == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns true if running Windows.
         *
         * @return OS is Windows
         */
        public boolean isWindows() {
            if (osType.compareTo("Win") == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Sets OS type to Mac or Windows.
         *
         * @param osType Mac or Win
         */
        public void setOsType(String osType) {
            this.osType = osType;
        }

        /**
         * Returns number of projects in preferences.
         *
         * @return Number of projects
         */
        public int getNumberOfProjects() {
            return recentProjectList.size();
        }

        /**
         * Returns preference project name.
         *
         * @param num Index
         * @return Recent project name
         */
        public String getRecentProjectName(int num) {
            // An index outside 0 to size minus 1, including -1, returns null instead of throwing.
            if (num >= 0 && num < recentProjectList.size()) {
                return recentProjectList.get(num)[0];
            } else {
                return null;
            }
        }

        /**
         * Returns preference folder name.
         *
         * @param num Index
         * @return Recent project directory name
         */
        public String getRecentProjectFolderName(int num) {
            if (num >= 0 && num < recentProjectList.size()) {
                return recentProjectList.get(num)[1];
            } else {
                return null;
            }
        }

        /**
         * Sets license name (registered user).
         *
         * @param licenseName Registered user
         */
        public void setLicenseName(String licenseName) {
            this.licenseName = licenseName;
        }

        /**
         * Sets license number.
         *
         * @param licenseNumber Preference license number
         */
        public void setLicenseNumber(String licenseNumber) {
            this.licenseNumber = licenseNumber;
        }

        /**
         * Sets updateCheckDate to now.
         */
        public void setUpdateCheckDateToNow() {
            // Preferences are written at once, so the new date is kept even if nothing else is
            // saved later.
            updateCheckDate = LocalDateTime.now();
            serializePrefs();
        }

        public LocalDateTime getUpdateCheckDate() {
            return updateCheckDate;
        }

        public void setReferenceFilePath(String filePath) {
            this.referenceFilePath = filePath;
        }

        /**
         * Lets user choose reference file path.
         */
        private void setReferenceFilePath() {
            // Shows an empty modal stage to own the file chooser, stores the chosen PDF path and
            // writes preferences. A cancelled chooser leaves the old path in place.
            Stage window = new Stage();
            window.initModality(Modality.APPLICATION_MODAL);
            window.setTitle("Find EGL Reference.pdf");
            window.setMinWidth(320);
            // Create desktop icon
            if (preferences.isWindows()) {
                Image icon = new Image("/EGL-Black-32x32.png");
                window.getIcons().add(icon);
                icon = new Image("/EGL-Black-16x16.png");
                window.getIcons().add(icon);
            }

            window.setOnCloseRequest((WindowEvent event) -> {
            });
            // Choose File
            final FileChooser referenceFileChooser = new FileChooser();
            referenceFileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("pdf", "*.pdf"));
            referenceFileChooser.setTitle("Find EGL Reference.pdf");
            // Main VBox
            VBox mainVBox = new VBox();
            window.setScene(new Scene(mainVBox));
            window.show();
            // showOpenDialog blocks until the user picks a file or cancels.
            File selectedFile = referenceFileChooser.showOpenDialog(window);
            if (selectedFile != null) {
                this.referenceFilePath = selectedFile.toString();
                serializePrefs();
            }
            window.close();
        }

        /**
         * Returns reference PDF file name.
         *
         * @return PDF file name
         */
        public String getReferenceFilePath() {
            return referenceFilePath;
        }

        /**
         * Ready string array list for insertion into a ComboBox.
         *
         * @return Project list as single string
         */
        protected ArrayList<String> getRecentProjectSingleList() {
            // Joins folder, separator and name for each entry in list order; for example, folder
            // "/work" and name "bay" give "/work/bay".
            ArrayList<String> list = new ArrayList<>();
            for (String[] mem : recentProjectList) {
                list.add(mem[1].concat(File.separator).concat(mem[0]));
            }
            return list;
        }

        /**
         * Adds new file name to recent project list.
         * Puts at top and truncates at MAX_SIZE.
         *
         * @param fileName  Project file name
         * @param filePath Project directory
         */
        protected void addToRecentProjectList(String fileName, String filePath) {
            String[] tmp = new String[2];
            tmp[0] = fileName;
            tmp[1] = filePath;
            // Already at top of list
            if (recentProjectList.size() > 0 && fileName.compareTo(recentProjectList.get(0)[0]) == 0 &&
                    filePath.compareTo(recentProjectList.get(0)[1]) == 0) {
                // The same name and folder are already first, so nothing changes and nothing is
                // written.
                return;
            } else {     // Check for same item later in list
                // Otherwise any earlier copy of the pair is removed, so each name and folder pair
                // appears at most once.
                for (int i = 0; i < recentProjectList.size(); i++) {
                    if (fileName.compareTo(recentProjectList.get(i)[0]) == 0 &&
                            filePath.compareTo(recentProjectList.get(i)[1]) == 0) {
                        recentProjectList.remove(i);
                        break;
                    }
                }
            }
            // Inserts at index 0 and then drops index MAX_SIZE. With 20 entries, adding a 21st
            // removes the oldest and leaves 20.
            recentProjectList.add(0, tmp);    // Add project to beginning of list
            if (recentProjectList.size() > MAX_SIZE) {
                recentProjectList.remove(MAX_SIZE);   // Keep list length at MAX_SIZE
            }
            // Every change to the list is written to disk straight away.
            serializePrefs();
        }

        /**
         * Clears recent project history.
         */
        protected void clearProjectHistory() {
            // Empties the list and writes the file.
            recentProjectList.clear();
            serializePrefs();
        }

        /**
         * Reads preferences.
         *
         * @param os Object input stream
         * @throws ClassNotFoundException Read error
         * @throws IOException            Input-output error
         */
        protected void deserializePrefs(ObjectInputStream os) throws IOException, ClassNotFoundException {
            // Reads in the same order that serializePrefs writes: OS type, entry count, reference
            // path, entries, license name, license number and update date. A change to one method
            // must be mirrored in the other.
            osType = (String) os.readObject();
            final int dim = os.readInt();
            referenceFilePath = (String) os.readObject();
            // The count read above sets how many entries follow, and each entry is appended to the
            // current list.
            for (int i = 0; i < dim; i++) {
                if (!recentProjectList.add((String[]) os.readObject())) {
                    Alerts.displayAlert(windowTitle, "Reading preferences failed");
                }
            }
            licenseName = (String) os.readObject();
            licenseNumber = (String) os.readObject();
            updateCheckDate = (LocalDateTime) os.readObject();
            // A missing date falls back to 100 days ago, which makes start run an update check.
            if (updateCheckDate == null) {
                updateCheckDate = LocalDateTime.now().minusDays(100L);
            }
        }

        /**
         * Writes preferences.
         */
        protected void serializePrefs() {
            // Overwrites the whole file each time. On failure the user sees an alert, the stack
            // trace is printed, and the in-memory values stay as they are.
            try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(prefsFileName))) {
                os.writeObject(osType);
                // The count is written before the reference path and the entries, so the reader
                // knows how many entries to read.
                os.writeInt(recentProjectList.size());
                os.writeObject(referenceFilePath);
                for (String[] member : recentProjectList) {
                    os.writeObject(member);
                }
                os.writeObject(licenseName);
                os.writeObject(licenseNumber);
                os.writeObject(updateCheckDate);
            } catch (IOException e) {
                Alerts.displayAlert(windowTitle, "Error serializing preferences");
                e.printStackTrace();
            }
        }
    }

    /**
     * Help menu built with each main scene. It offers the online tutorial, a manual update check,
     * an about box with the stored license and the running Java version, and the web site.
     */
    class MainScreenHelpMenu extends Menu {
        /**
         * Constructor.
         */
        public MainScreenHelpMenu() {
            super("Help");
            final MenuItem miReference = new MenuItem("EGL Tutorial");
            this.getItems().add(miReference);
            // Opened through openOnDesktop, so the browser call runs off the JavaFX thread.
            miReference.setOnAction(event -> openOnDesktop("https://www.orbitallabs.example/egl-tutorial/overview.html",
                    windowTitle, "Could not open online tutorial"));
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miUpdate = new MenuItem("Check for Update");
            this.getItems().add(miUpdate);
            // true makes the check report when no update exists.
            miUpdate.setOnAction(event -> checkForUpdates(true));
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miHelpAbout = new MenuItem("About EGL");
            this.getItems().add(miHelpAbout);
            // The about text reads the license fields when clicked, so a new registration shows
            // without rebuilding the menu.
            miHelpAbout.setOnAction(event -> Alerts.displayTextArea("About EGL\n", "Version: 2.4.4\n\n" +
                    "Copyright © 2016-2022 Orbital Labs.\n" +
                    "All rights reserved.\n" +
                    "\n" +
                    "Registered to: " + preferences.licenseName + "\n" +
                    "License: " + preferences.licenseNumber + "\n" +
                    "\n" +
                    "You are using JRE " + System.getProperty("java.version")));
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miWeb = new MenuItem("Orbital Labs on the Web");
            this.getItems().add(miWeb);
            miWeb.setOnAction(event -> openOnDesktop("https://www.orbitallabs.example/index.html",
                    windowTitle, "Could not open website"));
        }
    }

    /**
     * Transect menu built with each main scene: add, remove and plot transects, quick plots for
     * each transect, and the online geodatabase.
     */
    class MainScreenTransectMenu extends Menu {
        /**
         * Constructor.
         */
        public MainScreenTransectMenu() {
            super("Transect");
            final MenuItem miAdd = new MenuItem("Add");
            miAdd.setAccelerator(KeyCombination.keyCombination("Shortcut+T"));
            this.getItems().add(miAdd);
            miAdd.setOnAction(event -> {
                if (project.isLocked()) {
                    Alerts.displayAlert(windowTitle, "Project is locked");
                    return;
                }
                // Typed values are copied into the transects before one is added, so edits made
                // since the last Check survive the scene rebuild.
                project.updateTransectValues(topLabelsList, vboxGrouped);
                project.addTransects();
                mainWindow.close();
                updateMainScene();
            });
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miRemove = new MenuItem("Remove");
            miRemove.setAccelerator(KeyCombination.keyCombination("Shortcut+R"));
            this.getItems().add(miRemove);
            miRemove.setOnAction(event -> {
                if (project.isLocked()) {
                    Alerts.displayAlert(windowTitle, "Project is locked");
                    return;
                }
                project.updateTransectValues(topLabelsList, vboxGrouped);
                // Same order as Add: keep the typed values, change the transects, then rebuild the
                // scene.
                project.removeTransects();
                mainWindow.close();
                updateMainScene();
            });
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miPlot = new MenuItem("Plot");
            miPlot.setAccelerator(KeyCombination.keyCombination("Shortcut+Y"));
            this.getItems().add(miPlot);
            miPlot.setOnAction(event -> project.plot());
            this.getItems().add(new SeparatorMenuItem());
            final Menu submenuQuickPlot = new Menu("Quick Plot");
            // Quick plots
            project.getTransects().keySet().forEach(transectName -> {
                // Submenus are built from the transects present when the menu is created; a later
                // add or remove appears only in the rebuilt scene's new menu.
                Transect trans = project.getTransects().get(transectName);
                Menu miTransect = new Menu(transectName);
                final MenuItem miGround = new MenuItem("Ground Elevation");
                miTransect.getItems().add(miGround);
                // Each quick plot passes seven flags with exactly one set to true: the first for
                // ground elevation, the second for Manning's n, the third for water depth, the
                // fourth for ground and water, and the fifth for velocity.
                miGround.setOnAction(event -> trans.plot(transectName,
                        true, false, false, false, false, false, false));
                // The three water items are added only when the menu is built for a locked
                // project.
                if (project.isLocked()) {
                    final MenuItem miGroundWater = new MenuItem("Ground and Water Elevation");
                    miTransect.getItems().add(miGroundWater);
                    miGroundWater.setOnAction(event -> trans.plot(transectName,
                            false, false, false, true, false, false, false));
                    final MenuItem miWaterDepth = new MenuItem("Water Depth");
                    miTransect.getItems().add(miWaterDepth);
                    miWaterDepth.setOnAction(event -> trans.plot(transectName,
                            false, false, true, false, false, false, false));
                    final MenuItem miWaterVelocity = new MenuItem("Water Velocity");
                    miTransect.getItems().add(miWaterVelocity);
                    miWaterVelocity.setOnAction(event -> trans.plot(transectName,
                            false, false, false, false, true, false, false));
                }
                final MenuItem miManningsn = new MenuItem("Mannings n");
                miTransect.getItems().add(miManningsn);
                miManningsn.setOnAction(event -> trans.plot(transectName,
                        false, true, false, false, false, false, false));
                submenuQuickPlot.getItems().add(miTransect);
            });
            this.getItems().add(submenuQuickPlot);
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miASCE = new MenuItem("ASCE Geodatabase");
            miASCE.setAccelerator(KeyCombination.keyCombination("Shortcut+G"));
            this.getItems().add(miASCE);
            // Opened through openOnDesktop, like the Help menu's links.
            miASCE.setOnAction(event -> openOnDesktop("https://asce7tsunami.online",
                    windowTitle, "Could not open ASCE Geodatabase"));
        }
    }

    /**
     * File menu for the main window: new, open, save, save as, exports, history and quit.
     */
    class MainScreenFileMenu extends Menu {
        /**
         * Menu label for quitting: "Quit" on Mac and "Exit" elsewhere.
         */
        private final String osQuit;

        /**
         * Constructor.
         */
        public MainScreenFileMenu() {
            super("File");
            final MenuItem miNewProject = new MenuItem("New");
            miNewProject.setAccelerator(KeyCombination.keyCombination("Shortcut+N"));
            this.getItems().add(miNewProject);
            miNewProject.setOnAction(event -> {
                // If the user confirms, the current project is saved first; the dialog title uses
                // the current project's name.
                if (Alerts.displayConfirm(project.getProjectName(), "Save project?")) {
                    if (project != null) project.serializeProject();
                }
                // The main window is hidden while the modal new-project dialog runs. It is then
                // shown with a fresh unlocked scene once addTransects has given the new project
                // its transects.
                mainWindow.close();
                createNewProject();
                mainWindow.setTitle(project.getProjectName());
                project.addTransects();
                createMainUnlockedScene();
                mainWindow.setScene(mainScene);
                mainWindow.show();
            });
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miOpenProject = new MenuItem("Open");
            miOpenProject.setAccelerator(KeyCombination.keyCombination("Shortcut+O"));
            this.getItems().add(miOpenProject);
            miOpenProject.setOnAction(event -> {
                if (Alerts.displayConfirm(project.getProjectName(), "Save project?")) {
                    if (project != null) project.serializeProject();
                }
                mainWindow.close();
                openExistingProject();
                mainWindow.setTitle(project.getProjectName());
                // After openExistingProject replaces project, the scene matches the loaded
                // project's lock state.
                if (project.isLocked()) {
                    createMainLockedScene();
                } else {
                    createMainUnlockedScene();
                }
                mainWindow.setScene(mainScene);
                mainWindow.show();
            });
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miSaveProject = new MenuItem("Save");
            miSaveProject.setAccelerator(KeyCombination.keyCombination("Shortcut+S"));
            this.getItems().add(miSaveProject);
            miSaveProject.setOnAction(event -> project.serializeProject());
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miSaveAsProject = new MenuItem("Save As");
            this.getItems().add(miSaveAsProject);
            miSaveAsProject.setOnAction(event -> saveAs());
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miExportSummary = new MenuItem("Export Summary");
            this.getItems().add(miExportSummary);
            // Both export items hand the work to Project.
            miExportSummary.setOnAction(event -> project.exportSummary());
            final MenuItem miExportTransects = new MenuItem("Export Transects");
            this.getItems().add(miExportTransects);
            miExportTransects.setOnAction(event -> project.exportTransects());
            this.getItems().add(new SeparatorMenuItem());
            final MenuItem miClearProjectHistory = new MenuItem("Clear history");
            this.getItems().add(miClearProjectHistory);
            miClearProjectHistory.setOnAction(event -> {
                preferences.clearProjectHistory();
                preferences.serializePrefs();
            });
            this.getItems().add(new SeparatorMenuItem());
            if (preferences.isMac()) {
                osQuit = "Quit";
            } else {
                osQuit = "Exit";
            }
            final MenuItem miQuit = new MenuItem(osQuit);
            // Shortcut+Q maps to Command on Mac and Control elsewhere, as with the other
            // accelerators.
            miQuit.setAccelerator(KeyCombination.keyCombination("Shortcut+Q"));
            this.getItems().add(miQuit);
            // Asks whether to save, then exits whatever the answer.
            miQuit.setOnAction(event -> {
                if (Alerts.displayConfirm(windowTitle, "Save project?")) {
                    if (project != null) project.serializeProject();
                }
                closeProgram();
            });
        }
    }

    /**
     * Closes window only
     */
    class CloseWindowOnlyFileMenu extends Menu {
        /**
         * Constructor.
         *
         * @param window Window to close
         */
        public CloseWindowOnlyFileMenu(Stage window) {
            // Used by Save As, so Close dismisses only that dialog.
            super("File");
            final MenuItem miClose = new MenuItem("Close");
            miClose.setAccelerator(KeyCombination.keyCombination("Shortcut+W"));
            this.getItems().add(miClose);
            miClose.setOnAction(event -> window.close());
        }
    }

    /**
     * Closes window and program
     */
    class OpenProjectFileMenu extends Menu {
        /**
         * Constructor.
         *
         * @param window Owning window
         */
        public OpenProjectFileMenu(Stage window) {
            // Used by the start, project and license dialogs.
            super("File");
            final MenuItem miClose = new MenuItem("Close");
            miClose.setAccelerator(KeyCombination.keyCombination("Shortcut+W"));
            this.getItems().add(miClose);
            // Close asks whether to quit and then ends the program; declining keeps the dialog
            // open.
            miClose.setOnAction(event -> {
                if (Alerts.displayConfirm(windowTitle, "Quit?")) {
                    closeProgram();
                }
            });
        }
    }
}
