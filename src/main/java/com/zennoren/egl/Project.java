package com.zennoren.egl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Class containing project information
 * 
 * @param projectName
 *            Name of the project
 * @param projectFolder
 *            Folder for saving output
 * @param units
 *            Units of measurement for transect data (meters or feet)
 * @param eglType
 *            Type of EGL analysis (Standard or Overwash)
 */

public class Project implements Serializable {

	private String projectName;
	private String projectFolder;
	private TreeMap<String, Transect> transects;
	private String lengthUnits;
	private String eglType;
	private boolean locked;
	/**
	 * Used as the cell terminator in both CSV exports, so every row ends with a trailing comma.
	 */
	final static String COMMA_SEPARATOR = ",";

	public Project(String projectName, String projectFolder, String units, String eglType) {
		this.projectName = projectName;
		this.projectFolder = projectFolder;
		transects = new TreeMap<>();
		lengthUnits = units;
		this.eglType = eglType;
		locked = false;
	}

	/**
	 * Return the transect map
	 * 
	 * @return map of the transects
	 */
	public TreeMap<String, Transect> getTransects() {
		return transects;
	}

	/**
	 * Set the transect map
	 * 
	 * @param transects
	 *            Map containing set of transect objects
	 */
	public void setTransects(TreeMap<String, Transect> transects) {
		this.transects = transects;
	}

	/**
	 * Return the Units of measurement for project
	 * 
	 * @return string with the units of measurement (meters or feet)
	 */
	public String getLengthUnits() {
		return lengthUnits;
	}

	/**
	 * Set the units of measurement for the project
	 * 
	 * @param lengthUnits
	 *            string with units of measurement (meters or feet)
	 */
	public void setLengthUnits(String lengthUnits) {
		this.lengthUnits = lengthUnits;
	}

	/**
	 * Return EGL type
	 * 
	 * @return string with the type of EGL analysis (Standard or Overwash)
	 */
	public String getEGLType() {
		return eglType;
	}

	/**
	 * Set the egl type
	 * 
	 * @param eglType
	 *            string with the type of EGL analysis (Standard or Overwash)
	 */
	public void setEglType(String eglType) {
		this.eglType = eglType;
	}

	/**
	 * Get the name of the project
	 * 
	 * @return name of the project
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * Set the name of the project
	 * 
	 * @param projectName
	 *            name of the project
	 */

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Get the folder containing the project save file and output file
	 * 
	 * @return folder for project save files and output file
	 */

	public String getProjectFolder() {
		return projectFolder;
	}

	/**
	 * Set the folder containing the project save file and output file
	 * 
	 * @param projectFolder
	 *            folder for project save files and output file
	 */
	public void setProjectFolder(String projectFolder) {
		this.projectFolder = projectFolder;
	}

	/**
	 * Get overwash or non-overwash status
	 * 
	 * @return overwash Boolean indicating if transect analysis is for overwash
	 */
	public boolean getOverwash() {
		// String.matches needs a full match, and "Overwash" holds no regex metacharacters, so this
		// is an exact comparison. A null eglType throws here.
		if(eglType.matches("Overwash")) return true;
		return false;
	}

	/**
	 * Check if the project is locked
	 * 
	 * @return boolean indicated if project is locked
	 */

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Mark the project as being unlocked and clear values for modified hydraulic
	 * variable for transects
	 */

	public void unLock() {
		// The _mod values hold results of the last analysis. Resetting firstX_mod to -1 and the
		// others to 0 matches the reset in updateTransectValues, and the two should stay the same.
		locked = false;
		getTransects().keySet().forEach(key -> {
			Transect trans = getTransects().get(key);
			trans.setfirstX_mod(-1);
			trans.setxR_mod(0);
			trans.setzR_mod(0);
			trans.sethR_mod(0);
			trans.setxSite_mod(0);
		});
	}

	/**
	 * Mark the project as being locked
	 */

	public void lock() {
		locked = true;
	}

	/**
	 * Get the number of transects in the project
	 * 
	 * @return number of transects in the project
	 */
	public int getNumberTransects() {
		return transects.size();
	}

	/**
	 * Brings up a window to add transects to a project from data files
	 */
	public void addTransects() {

		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle("Add Transects");
		window.setMinWidth(320);
		// Window icons are set only on Windows.
		if (Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}

		// The window stays open while the project has no transects.
		window.setOnCloseRequest(event -> {
			if (getNumberTransects() == 0) {
				event.consume();
				Alerts.displayAlert(Main.windowTitle, "Project must have at least one transect");
			} else {
				window.close();
			}
		});


		Label labelTransectName = new Label("Name");
		TextField txtFieldTransectName = new TextField();
		txtFieldTransectName.setPromptText("Transect Name");
		labelTransectName.setTooltip(Main.createTooltip("Name the transect for identification"));

		Label labelTransectFile = new Label("File");
		TextField txtFieldTransectFile = new TextField();
		txtFieldTransectFile.setEditable(false);
		txtFieldTransectFile.setPromptText("Transect File");
		labelTransectFile.setTooltip(Main.createTooltip(
				"Text file with x,z coordinates\n.txt (tab or space separated) or .csv files\ncsv file must be in ASCE 7 Geodatabase format"));

		Label labelManningsN = new Label("Default Mannings n");
		// Used for any point whose Manning's n is not given in the transect file.
		TextField txtFieldManningsN = new TextField(".03");
		labelManningsN.setTooltip(Main.createTooltip("Default value if no values\nare specified in transect file"));

		Button btnAdd = new Button("Add");
		btnAdd.setDefaultButton(true);
		Button btnDone = new Button("Done");


		// HBox to hold the buttons

		HBox btnHBox = new HBox(10);
		btnHBox.getChildren().addAll(btnDone, btnAdd);

		Button btnPickFile = new Button("Choose File");
		btnPickFile.setTooltip(Main.createTooltip(
				"Text file with x,z coordinates\n.txt (space separated) or .csv files\n" + "csv file must be in ASCE 7 Geodatabase format"));

		// setup layout of stage
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		grid.add(labelTransectName, 0, 0);
		grid.add(txtFieldTransectName, 1, 0);
		grid.add(labelTransectFile, 0, 1);
		grid.add(txtFieldTransectFile, 1, 1);
		grid.add(btnPickFile, 3, 1);
		grid.add(labelManningsN, 0, 2);
		grid.add(txtFieldManningsN, 1, 2);
		grid.add(btnHBox, 3, 2);

		// Create File menu
		HBox menuHBox = new HBox();
		MenuBar topMenu = new MenuBar();
		topMenu.prefWidthProperty().bind(window.widthProperty());
		Menu fileMenu = new AddTransectFileMenu(window);
		topMenu.getMenus().add(fileMenu);
		// On platforms with a system menu bar, such as macOS, the menu moves there, and the bound
		// width has no effect.
		topMenu.setUseSystemMenuBar(true);
		menuHBox.getChildren().add(topMenu);

		VBox mainVBox = new VBox();
		mainVBox.getChildren().addAll(menuHBox, grid);

		Scene addTransectScene = new Scene(mainVBox);
		window.setScene(addTransectScene);


		// setup actions for the buttons

		btnPickFile.setOnAction(e -> {
			FileChooser transectFile = new FileChooser();
			transectFile.getExtensionFilters()
					.add(new FileChooser.ExtensionFilter("txt or csv", "*.txt", "*.csv"));
			transectFile.setTitle("Transect Data File");
			transectFile.setInitialDirectory(new File(projectFolder));
			File selectedFile = transectFile.showOpenDialog(window);
			if (selectedFile != null) {
				txtFieldTransectFile.setText(selectedFile.toString());
			}
		});

		btnAdd.setOnAction(e -> {
			// check if Manning's n is greater than zero
			double defaultN;
			try {
				defaultN = Double.parseDouble(txtFieldManningsN.getText());
			} catch (NumberFormatException ex) {
				Alerts.displayAlert("Manning's n", "Manning's n must be larger than 0");
				return;
			}

			// check transect name
			String transectName = txtFieldTransectName.getText();
			if (transectName.length() == 0) {
				Alerts.displayAlert("Invalid Transect Name", "Enter a valid transect name");
			} else if (defaultN <= 0) {
				Alerts.displayAlert("Manning's n", "Manning's n must be larger than 0");

			} else {
				// get filename and extension
				String transectFileName = txtFieldTransectFile.getText();
				String ext = "";
				// With no dot in the path, lastIndexOf returns -1 and the whole path becomes the
				// extension.
				int i = transectFileName.lastIndexOf('.');
				ext = transectFileName.substring(i+1);
				File file = new File(transectFileName);
				// check if file exists and is not a directory
				if (!file.exists() || file.isDirectory()) {
					Alerts.displayAlert("Invalid Transect File Name", "Datafile is not valid");

					// Add transect to project if import is successful
				} else {
					Transect transect = new Transect(transectName);
					transect.setCheckDefaultN(defaultN);
					if (transect.importTransectData(file, ext, eglType.matches("Overwash"))) {
						// A name that already exists replaces that transect, because TreeMap.put
						// overwrites.
						transects.put(transectName, transect);
						StringBuilder sb = new StringBuilder();
						sb.append("Transect ").append(transectName).append(" added!");
						Alerts.displayAlert(Main.windowTitle, sb.toString());
						// Only the name is cleared, so another transect can be added from the same
						// file with a new name.
						txtFieldTransectName.clear();
					} else {
						Alerts.displayAlert("Import Transect Data", "Error reading datafile");
					}
				}
			}
		});

		/**
		 * Close the window only if there is at least one transect
		 */
		btnDone.setOnAction(e -> {
			if (Main.project.getNumberTransects() == 0) {
				Alerts.displayAlert(Main.windowTitle, "Project must have at least one transect");
			} else {
				window.close();
			}
		});

		window.showAndWait();

	}

	/**
	 * Shows menu for removing transect
	 */

	public void removeTransects() {

		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle("Remove Transects");
		window.setMinWidth(320);
		if (Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}

		window.setOnCloseRequest(event -> {
			window.close();
		});

		Label labelSelect = new Label("Select Transect");
		ArrayList<String> nameList = new ArrayList<>();
		nameList.addAll(transects.keySet());

		ObservableList<String> comboList = FXCollections.observableArrayList(nameList);
		ComboBox transectBox = new ComboBox(comboList);
		transectBox.setEditable(false);
		// get(0) needs at least one transect in the project.
		transectBox.setValue(nameList.get(0));

		Button btnRemove = new Button("Remove");
		btnRemove.setDefaultButton(true);
		Button btnDone = new Button("Done");

		// setup layout of stage
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		grid.add(labelSelect, 0, 0);
		grid.add(transectBox, 1, 0);
		grid.add(btnDone, 3, 1);
		grid.add(btnRemove, 4, 1);

		// Create File menu
		HBox menuHBox = new HBox();
		MenuBar topMenu = new MenuBar();
		topMenu.prefWidthProperty().bind(window.widthProperty());
		Menu fileMenu = new AddTransectFileMenu(window);
		topMenu.getMenus().add(fileMenu);
		topMenu.setUseSystemMenuBar(true);
		menuHBox.getChildren().add(topMenu);

		VBox mainVBox = new VBox();
		mainVBox.getChildren().addAll(menuHBox, grid);

		Scene removeTransectScene = new Scene(mainVBox);
		window.setScene(removeTransectScene);

		btnRemove.setOnAction(e -> {
			String transectName = transectBox.getSelectionModel().getSelectedItem().toString();
			// removeTransect refuses to remove the last transect, so comboList still has an entry
			// for get(0).
			if (removeTransect(transectName)) {
				comboList.remove(transectName);
				transectBox.setValue(comboList.get(0));
			}

		});

		btnDone.setOnAction(e -> {
			if (Main.project.getNumberTransects() == 0) {
				Alerts.displayAlert(Main.windowTitle, "Project must have at least one transect");
			} else {
				window.close();
			}
		});

		window.showAndWait();

	}

	/**
	 * Removes a transect from the project
	 * 
	 * @param name
	 *            name of the transect object to be removed
	 * @return boolean indicating if transect was removed
	 */
	public boolean removeTransect(String name) {
		// Only the count is checked here, so the project never drops below one transect.
		if (transects.size() > 1) {
			transects.remove(name);
			return true;

		} else {
			Alerts.displayAlert(Main.windowTitle,
					"Cannot delete last transect. Add another transect to delete this transect.");
		}
		return false;
	}

	/**
	 * Set important transect variables from values entered in the mainwindow
	 * vboxes
	 * 
	 * @param topLabelsList
	 *            ArrayList of Labels containing transect names
	 * @param vboxGrouped
	 *            ArrayList of Vboxes containing the values for each transect
	 */
	public boolean preanalysis(ArrayList<Label> topLabelsList, ArrayList<VBox> vboxGrouped) {
		for (int i = 0; i < vboxGrouped.size(); i++) {
			// topLabelsList has one leading label before the transect names, so the label at i + 1
			// names the transect for VBox i.
			Transect trans = transects.get(topLabelsList.get(i + 1).getText());
			VBox vboxValues = vboxGrouped.get(i);

			// Check for valid values in x_R, z_R, h_R, x_site, and alpha
			// Overwash analysis doesn't require setting R coordinates
			TextField txtField1 = (TextField) vboxValues.getChildren().get(0);
			TextField txtField2 = (TextField) vboxValues.getChildren().get(1);
			if (!getOverwash()) {
				// Returns false at the first rejected value. Transects handled earlier in the loop
				// keep their new values. Non-numeric text throws NumberFormatException rather than
				// returning false.
				if (!trans.checkAndSetxRzR(Double.parseDouble(txtField1.getText()), Double.parseDouble(txtField2.getText())))
					return false;
			} else {
				if (!trans.checkAndSetxIzI(Double.parseDouble(txtField1.getText()), Double.parseDouble(txtField2.getText())))
					return false;
			}

			txtField1 = (TextField) vboxValues.getChildren().get(2);
			if (!trans.checkAndSethR(Double.parseDouble(txtField1.getText())))
				return false;
			txtField1 = (TextField) vboxValues.getChildren().get(3);
			txtField2 = (TextField) vboxValues.getChildren().get(4);
			if (!trans.checkAndSetSite_xz(Double.parseDouble(txtField1.getText()), Double.parseDouble(txtField2.getText())))
				return false;
			txtField1 = (TextField) vboxValues.getChildren().get(5);
			if (!trans.setCheckAlpha(Double.parseDouble(txtField1.getText())))
				return false;

			// Any type other than "Standard" gets the overwash elevation check.
			if (eglType.matches("Standard")) {
				// Add ground points to one end if elevation of wse is above ground
				trans.setCheckTransectElevations();
			} else {  // Overwash analysis
				trans.checkOverwashElevations();
			}
		}

		return true;

	}

	/**
	 * Updates values in the Transect instances using values(from text fields) from
	 * the main window
	 * 
	 * @param topLabelsList
	 *            Containing the label names of the transects
	 * @param vboxGrouped
	 *            Containing the vboxes with necessary parameters for analysis
	 */

	public void updateTransectValues(ArrayList<Label> topLabelsList, ArrayList<VBox> vboxGrouped) {

		for (int i = 0; i < vboxGrouped.size(); i++) {
			// Get the transect corresponding to the GUI vbox
			Transect trans = transects.get(topLabelsList.get(i + 1).getText());
			// GUI group of values for the transect
			VBox vboxValues = vboxGrouped.get(i);
			// Update variables for transect
			TextField txtField = (TextField) vboxValues.getChildren().get(0);
			// Unlike preanalysis, these values are stored without validation.
			trans.setxR(Double.parseDouble(txtField.getText()));
			txtField = (TextField) vboxValues.getChildren().get(1);
			trans.setzR(Double.parseDouble(txtField.getText()));
			txtField = (TextField) vboxValues.getChildren().get(2);
			trans.sethR(Double.parseDouble(txtField.getText()));
			txtField = (TextField) vboxValues.getChildren().get(3);
			trans.setSite_x(Double.parseDouble(txtField.getText()));
			txtField = (TextField) vboxValues.getChildren().get(4);
			trans.setSite_z(Double.parseDouble(txtField.getText()));
			txtField = (TextField) vboxValues.getChildren().get(5);
			trans.setAlpha(Double.parseDouble(txtField.getText()));

			// Reset values for true site point and water height
			trans.setfirstX_mod(-1);
			trans.setxR_mod(0);
			trans.setzR_mod(0);
			trans.sethR_mod(0);
			trans.setxSite_mod(0);
		}

	}

	/**
	 * Perform hydraulic analysis on the transects in the project
	 * 
	 * @return false if analysis fails
	 */
	public boolean analyze() {
		Set<String> set = transects.keySet();

		// Transects run in key order because the map is a TreeMap. The first failure stops the
		// loop, and earlier transects keep their results.
		for (String key : set) {
			Transect transect = transects.get(key);
			if (!transect.analyze()) {
				Alerts.displayAlert(key, "Analysis failed for transect");
				return false;
			}

		}
		return true;
	}

	/**
	 * Export non-iterable data to csv file
	 */

	public void exportSummary() {
		// Check if summary is for overwash analysis
		boolean overwash = getOverwash();

		// open file
		try (BufferedWriter br = new BufferedWriter(
				new FileWriter(String.format("%s/%s_summary.csv", getProjectFolder(), getProjectName())))) {
			br.write(getProjectName());
			br.write(System.lineSeparator());

			Set<String> set = transects.keySet();

			// write transect names in the first row
			br.write("    ,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write("\"" + transect.getName() + "\"" + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write x_R/x_I for each transect
			if (overwash)
				br.write("x_I,");
			else
				br.write("x_R,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write(transect.getxR() + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write z_R/z_I for each transect
			if (overwash)
				br.write("z_I,");
			else
				br.write("z_R,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write(transect.getzR() + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write h_R/h_I for each transect
			if (overwash)
				br.write("h_I,");
			else
				br.write("h_R,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write(transect.gethR() + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write x_site for each transect
			br.write("x_site,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write(transect.getSite_x() + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write z_site for each transect
			br.write("z_site,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write(transect.getSite_z() + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write alpha for each transect
			br.write("alpha,");
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write(transect.getAlpha() + COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());
			
			// The "Actual" rows and site depth and velocity are written only while the project is
			// locked, since the _mod values are reset on unlock.
			if (isLocked()) {
				// Write true x_R for each transect
				if (overwash)
					br.write("x_I-Actual,");
				else
					br.write("x_R-Actual,");
				for (String key : set) {
					Transect transect = transects.get(key);
					br.write(transect.getxR_mod() + COMMA_SEPARATOR);
				}
				br.write(System.lineSeparator());

				// Write true z_R for each transect
				if (overwash)
					br.write("z_0-Actual,");
				else
					br.write("z_R-Actual,");
				for (String key : set) {
					Transect transect = transects.get(key);
					br.write(transect.getzR_mod() + COMMA_SEPARATOR);
				}
				br.write(System.lineSeparator());

				// Write true h_R for each transect
				if (overwash)
					br.write("h_0-Actual,");
				else
					br.write("h_R-Actual,");
				for (String key : set) {
					Transect transect = transects.get(key);
					br.write(transect.gethR_mod() + COMMA_SEPARATOR);
				}
				br.write(System.lineSeparator());
				
				// Write x_site_mod for each transect
				br.write("x_site-Actual,");
				for (String key : set) {
					Transect transect = transects.get(key);
					br.write(transect.getxSite_mod() + COMMA_SEPARATOR);
				}
				br.write(System.lineSeparator());

				// Write hSite for each transect
				br.write("Depth@Site,");
				for (String key : set) {
					Transect transect = transects.get(key);
					br.write(transect.gethSite() + COMMA_SEPARATOR);
				}
				br.write(System.lineSeparator());

				// Write uSite for each transect
				br.write("Velocity@Site,");
				for (String key : set) {
					Transect transect = transects.get(key);
					br.write(transect.getuSite() + COMMA_SEPARATOR);
				}
				br.write(System.lineSeparator());					
			}
		} catch (IOException e) {
			Alerts.displayAlert("View Data", "Opening file failed");
		}

		// wait for file to be created before opening it.
		String summaryFile = String.format("%s/%s_summary.csv", getProjectFolder(), getProjectName());
		waitForFile(summaryFile);

		// open summary file in associated program
		Main.openOnDesktop(new File(summaryFile),
				"View Data", "Exporting data to another application failed");

	}

	/**
	 * Export iterable data (transect data) to csv file
	 */
	public void exportTransects() {
		// open file
		try (BufferedWriter br = new BufferedWriter(
				new FileWriter(String.format("%s/%s_transects.csv", getProjectFolder(), getProjectName())))) {
			br.write(getProjectName());
			br.write(System.lineSeparator());
			Set<String> set = transects.keySet();

			// write transect names (in quotes) in the first row
			for (String key : set) {
				Transect transect = transects.get(key);
				br.write("\"" + transect.getName() + "\"");
				// Each transect takes six columns, matching the six legend fields written below:
				// the quoted name fills the first cell, and the six commas close six cells.
				for (int i = 0; i < 6; i++)
					br.write(COMMA_SEPARATOR);
			}
			br.write(System.lineSeparator());

			// Write legend for each transect column
			for (int i = 0; i < set.size(); i++) {
				br.write("x,z,n,Froude,Water Height,Water Velocity,");
			}
			br.write(System.lineSeparator());

			// Find the largest number of points in any transect
			int numValues = 0;
			// The row count is the longest ground profile. With transects of 10 and 7 points, 10
			// rows are written, and the shorter transect gets six empty cells in its last 3 rows.
			for (String key : set) {
				int itmp = transects.get(key).getxGround().length;
				if (itmp > numValues)
					numValues = itmp;
			}
			for (int i = 0; i < numValues; i++) {
				for (String key : set) {
					Transect transect = transects.get(key);
					if (i < transect.getxGround().length) {
						// Write x for each transect
						br.write(transect.getxGround()[i] + COMMA_SEPARATOR);

						// Write z for each transect
						br.write(transect.getzGround()[i] + COMMA_SEPARATOR);

						// Write n for each transect
						br.write(transect.getManningsN()[i] + COMMA_SEPARATOR);

						// Write Froude number for each transect
						if(isLocked()) {
							br.write(transect.getFroudeArray()[i] + COMMA_SEPARATOR);

							// Write Water heights for each transect
							br.write(transect.getWaterHeight()[i] + COMMA_SEPARATOR);

							// Write Water velocities for each transect
							br.write(transect.getWaterVelocity()[i] + COMMA_SEPARATOR);						
						} else {
							// Until the project is locked, the three result columns stay empty so
							// that later transects stay aligned.
							for (int j = 0; j < 3; j++)
								br.write(COMMA_SEPARATOR);
						}
					} else
						for (int j = 0; j < 6; j++)
							br.write(COMMA_SEPARATOR);


				}
				br.write(System.lineSeparator());
			}

		} catch (IOException e) {
			Alerts.displayAlert("View Data", "Opening file failed");
		}

		// wait for file to be created before opening it.
		String transectsFile = String.format("%s/%s_transects.csv", getProjectFolder(), getProjectName());
		waitForFile(transectsFile);

		// open transects file in associated program
		Main.openOnDesktop(new File(transectsFile),
				"View Data", "Exporting data to another application failed");

	}

	/**
	 * Polls every 250 ms and returns once two readings in a row show no growth. A missing or empty
	 * file has length 0, so it returns without waiting. After an interrupt, an alert is shown and
	 * polling goes on.
	 */
	private static void waitForFile(String fileName) {
		File f = new File(fileName);
		long prevLength = 0;
		// poll until the file length stops growing
		for (long newlength = f.length(); prevLength < newlength; newlength = f.length()) {
			prevLength = newlength;
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				Alerts.displayAlert(Main.windowTitle, "File system problem");
			}
		}
	}

	/**
	 * Plots selected plot for specified transect
	 */

	public void plot() {
		// open plot dialog
		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle("Plot Transect Data");
		window.setMinWidth(320);
		if (Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}

		window.setOnCloseRequest(event -> {
			window.close();
		});

		Label labelSelect = new Label("Select Transect");

		ArrayList<String> nameList = new ArrayList<>();
		nameList.addAll(transects.keySet());

		ObservableList<String> comboList = FXCollections.observableArrayList(nameList);
		final ComboBox transectBox = new ComboBox(comboList);
		transectBox.setEditable(false);
		// get(0) needs at least one transect in the project.
		transectBox.setValue(nameList.get(0));

		// Transect combo box
		HBox transectHBox = new HBox();
		transectHBox.setPadding(new Insets(10, 10, 10, 10));
		transectHBox.setSpacing(10);
		transectHBox.getChildren().addAll(labelSelect, transectBox);

		// buttons for plotting and closing
		Button btnPlot = new Button("Plot");
		btnPlot.setDefaultButton(true);
		Button btnClose = new Button("Close");

		// buttons for plotting and closing
		HBox btnHBox = new HBox();
		btnHBox.setPadding(new Insets(10, 10, 10, 10));
		btnHBox.setSpacing(10);
		btnHBox.getChildren().addAll(btnClose, btnPlot);

		// checkboxes for plot selection
		CheckBox chkBoxElevation = new CheckBox("Ground Elevation");
		CheckBox chkBoxMannings = new CheckBox("Mannings n");
		CheckBox chkBoxWaterDepth = new CheckBox("Water Depth");
		CheckBox chkBoxGroundWaterElevation = new CheckBox("Ground and Water Elevation");
		CheckBox chkBoxVelocity = new CheckBox("Water Velocity");
		CheckBox chkBoxShowSymbols = new CheckBox("Show datapoint symbols");

		// Depth, water elevation and velocity exist only after analysis, so these plots stay
		// disabled while unlocked.
		if(!isLocked()) {
			chkBoxWaterDepth.setDisable(true);
			chkBoxGroundWaterElevation.setDisable(true);
			chkBoxVelocity.setDisable(true);
		}

		// VBox to hold checkboxes
		VBox chkBoxVBox = new VBox();
		chkBoxVBox.setPadding(new Insets(10, 10, 10, 10));
		chkBoxVBox.setSpacing(10);
		chkBoxVBox.getChildren().addAll(chkBoxElevation, chkBoxMannings, chkBoxWaterDepth,
				chkBoxGroundWaterElevation, chkBoxVelocity, chkBoxShowSymbols);

		// Create File menu
		HBox menuHBox = new HBox();
		MenuBar topMenu = new MenuBar();
		topMenu.prefWidthProperty().bind(window.widthProperty());
		Menu fileMenu = new AddTransectFileMenu(window);
		topMenu.getMenus().add(fileMenu);
		topMenu.setUseSystemMenuBar(true);
		menuHBox.getChildren().add(topMenu);

		VBox mainVBox = new VBox();
		mainVBox.getChildren().addAll(menuHBox, transectHBox, chkBoxVBox, btnHBox);

		Scene plotScene = new Scene(mainVBox);
		window.setScene(plotScene);

		btnPlot.setOnAction(e -> {
			String transectName = transectBox.getSelectionModel().getSelectedItem().toString();
			Transect transect = transects.get(transectName);
			transect.plot(transectName, chkBoxElevation.isSelected(), chkBoxMannings.isSelected(),
					chkBoxWaterDepth.isSelected(), chkBoxGroundWaterElevation.isSelected(), chkBoxVelocity.isSelected(),
					false, chkBoxShowSymbols.isSelected());
		});


		btnClose.setOnAction(e -> window.close());

		window.showAndWait();

	}

	/**
	 * Serialize the project data to the project file
	 */

	public void serializeProject() {

		// Only these four values are stored. The project name and folder are not stored because
		// they form the file name, folder/name.egl.
		try (ObjectOutputStream os = new ObjectOutputStream(
				new FileOutputStream(projectFolder.concat(File.separator).concat(projectName).concat(".egl")))) {

			os.writeObject(transects);
			os.writeObject(lengthUnits);
			os.writeObject(locked);    		
			os.writeObject(eglType);
		} catch (IOException e1) {
			Alerts.displayAlert(Main.windowTitle, "Error saving project file");
			e1.printStackTrace();
		}
	}

	/**
	 * Read serialized project file, or create a new project if reading the file
	 * fails
	 */

	public void deserializeProject() throws IOException, ClassNotFoundException {
		String fileName = projectFolder.concat(File.separator).concat(projectName).concat(".egl");

		File file = new File(fileName);
		// check if file exists and is not a directory
		if (!file.exists() || file.isDirectory()) {
			Alerts.displayAlert(projectName, "Project file does not exist. Creating new project.");
		} else {

			// open old project file and read in values to transect Treemap
			try (ObjectInputStream os = new ObjectInputStream(new FileInputStream(fileName)) {
				// Every class descriptor in the stream passes through here before it is loaded. A
				// class outside the allowed packages raises InvalidClassException, which is an
				// IOException, so the outer catch reports it and a new project is created.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isProjectFileClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Class not permitted in project file");
					}
					return super.resolveClass(desc);
				}
			}) {
				// The read order must match the write order in serializeProject: transects,
				// lengthUnits, locked, eglType. Reordering either side makes the casts fail or
				// swaps values.
				transects = (TreeMap<String, Transect>) os.readObject();
				lengthUnits = (String) os.readObject();
				// locked was written as a boxed Boolean, and this cast unboxes it.
				locked = (boolean) os.readObject();
				// A file that ends after the locked flag makes this read throw an IOException, so
				// the project falls back to "Standard" instead of failing.
				try {
					eglType = (String) os.readObject();
				} catch (IOException e) {
					// if the egl type isn't there assume it's standard egl
					eglType = "Standard";
				}
				// The return skips the new-project setup below, which runs only when the file is
				// absent or unreadable.
				return;
			} catch (IOException e) {
				Alerts.displayAlert(Main.windowTitle, "Error reading project file. Creating new project");

			}
		}

		// if no save file exists create new project
		Main.chooseLengthUnitsAndEGL();
		serializeProject();

	}

	/**
	 * Decides which class names a project file may contain. Array names lose their leading
	 * brackets first: "[[D" reduces to "D", a primitive array, and
	 * "[Lcom.zennoren.egl.Transect;" reduces to the element class name, which is then
	 * checked by package prefix.
	 */
	private static boolean isProjectFileClass(String className) {
		String name = className;
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		if (!name.equals(className)) {
			if (name.length() == 1) {
				return true; // array of primitives
			}
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			}
		}
		return name.startsWith("com.zennoren.egl.") || name.startsWith("java.lang.")
				|| name.startsWith("java.util.");
	}

	// Create inner class for File menu
	class AddTransectFileMenu extends Menu {
		public AddTransectFileMenu(Stage window) {
			super("File");

			MenuItem miDone = new MenuItem("Done");
			// In JavaFX, Shortcut means Ctrl on Windows and Linux and Cmd on macOS.
			miDone.setAccelerator(KeyCombination.keyCombination("Shortcut+W"));
			getItems().add(miDone);
			// Same rule as the Done buttons: the window stays open while the project has no
			// transects.
			miDone.setOnAction(e -> {
				if (Main.project.getNumberTransects() == 0) {
					Alerts.displayAlert(Main.windowTitle, "Project must have at least one transect");
				} else {
					window.close();
				}
			});

			MenuItem miQuit = new MenuItem("Quit Program");
			miQuit.setAccelerator(KeyCombination.keyCombination("Shortcut+Q"));
			getItems().add(miQuit);
			miQuit.setOnAction(e -> Main.closeProgram());

		}

	}

}
