/*
 * Opens a non-modal window holding a line chart built from parallel lists of x and y arrays, with
 * a File menu to close the window or save the plot as an image. displayXYPlot adds one series per
 * entry of firstX, wraps the chart in a padded StackPane, and hands the window and that pane to
 * XYPlotFileMenu. The Save handler snapshots the pane, writes it as PNG to a file chosen starting
 * in Main.project's folder, and reports a failed write through Alerts.displayAlert.
 */
package com.zennoren.egl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class XY_Plot {
	public XY_Plot() {
	}
	
	// Display a X-Y Plot of data from an EGL file
	public void displayXYPlot(String transectName, String plotTitle, String xAxisLabel, String yAxisLabel, ArrayList<double[]> xList, ArrayList<double[]> yList, int[] firstX, boolean showSymbols, ArrayList<String> legendNames) {
		XYChart.Series xySeries;
		NumberAxis xAxis, yAxis;
		
		// Set up axes
		xAxis = new NumberAxis();
		yAxis = new NumberAxis();
		xAxis.setLabel(xAxisLabel);
		yAxis.setLabel(yAxisLabel);
		
		// Set up plot
		LineChart<Number,Number> xyChart = new LineChart<Number,Number>(xAxis,yAxis);
		xyChart.setTitle(plotTitle);
		xyChart.setCreateSymbols(showSymbols);
		// With animation off, every series is drawn in its final state as soon as the window
		// appears.
		xyChart.setAnimated(false);
		
		// Create a series for each dataset
		for(int data = 0; data < firstX.length; data++) {
			xySeries = new XYChart.Series();
			double[] xData = xList.get(data);
			double[] yData = yList.get(data);
			
			// Create plot for a transect
			for(int i = firstX[data]; i < xData.length; i++) {
				xySeries.getData().add(new XYChart.Data(xData[i],yData[i]));
			}
			
			xySeries.setName(legendNames.get(data));
			xyChart.getData().add(xySeries);
		}
		
		// Set up stage
		Stage window = new Stage();
		window.setTitle(transectName);
		
		VBox mainVBox = new VBox(); 	// Main VBox
		Scene scene = new Scene(mainVBox, 800, 600);
		StackPane layout = new StackPane();
		layout.setPadding(new Insets(10,10,10,10));
		
		// The chart's preferred size follows the window size, so resizing the window resizes the
		// plot.
		xyChart.prefWidthProperty().bind(window.widthProperty());
		xyChart.prefHeightProperty().bind(window.heightProperty());
		
		layout.getChildren().add(xyChart);
		
		// Set up top menu
		MenuBar topMenu = new MenuBar();
		
		// Bind menu width to window
		topMenu.prefWidthProperty().bind(window.widthProperty());
		
		// Add menus to top menu
		Menu fileMenu = new XYPlotFileMenu(window, layout);
		topMenu.getMenus().add(fileMenu);
		// On platforms with a system menu bar, such as macOS, the menu moves there; elsewhere it
		// stays in the HBox.
		topMenu.setUseSystemMenuBar(true);
		
		// Add menu to HBox
		HBox menuHBox = new HBox();
		menuHBox.getChildren().add(topMenu);
		
		mainVBox.getChildren().addAll(menuHBox, layout);
		
		window.setScene(scene);
		window.show();
	}
	
	// File menu
	class XYPlotFileMenu extends Menu {
		public XYPlotFileMenu(Stage window, Scene scene) {
			super("File");
			
			MenuItem miClose = new MenuItem("Close");
			// Shortcut maps to Command on macOS and to Control on other platforms.
			miClose.setAccelerator(KeyCombination.keyCombination("Shortcut+W"));
			getItems().add(miClose);
			MenuItem miSave = new MenuItem("Save");
			miSave.setAccelerator(KeyCombination.keyCombination("Shortcut+S"));
			getItems().add(new SeparatorMenuItem());
			getItems().add(miSave);

			miClose.setOnAction(e -> window.close());
			miSave.setOnAction(e -> {
				FileChooser chooser = new FileChooser();
				chooser.setTitle("X-Y Plot Save");
				chooser.setInitialDirectory(new File(Main.project.getProjectFolder()));
				chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("jpg", "*.jpg"));
				chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("png", "*.png"));
				chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("tiff", "*.tiff"));
				File selectedFile = chooser.showSaveDialog(window);
				
				if(selectedFile != null) {
					// Get screenshot as image
					WritableImage snapShot = scene.snapshot(null);
					
					// Attempt to write the image to file
					try {
						ImageIO.write(SwingFXUtils.fromFXImage(snapShot, null), "png", selectedFile);
					} catch (IOException e1) {
						Alerts.displayAlert("Plot Error", "Unable to save image");
					}
					
				}
			});
			
		}
		
		/**
		 * Menu used by displayXYPlot; its Save offers only the png filter and captures the pane
		 * given here.
		 */
		public XYPlotFileMenu(Stage window, Pane pane) {
			super("File");
			
			MenuItem miClose = new MenuItem("Close");
			miClose.setAccelerator(KeyCombination.keyCombination("Shortcut+W"));
			getItems().add(miClose);
			
			getItems().add(new SeparatorMenuItem());
			MenuItem miSave = new MenuItem("Save");
			miSave.setAccelerator(KeyCombination.keyCombination("Shortcut+S"));
			getItems().add(miSave);

			miClose.setOnAction(e -> window.close());
			miSave.setOnAction(e -> {
				FileChooser chooser = new FileChooser();
				chooser.setTitle("X-Y Plot Save");
				chooser.setInitialDirectory(new File(Main.project.getProjectFolder()));
				
				// Only allow png as a file type to save
				FileChooser.ExtensionFilter pngExtension = new FileChooser.ExtensionFilter("png", "*.png");
				chooser.getExtensionFilters().add(pngExtension);
				File selectedFile = chooser.showSaveDialog(window);
				
				// The chooser returns null when the dialog is cancelled, so nothing is written.
				if(selectedFile != null) {
					// Get screenshot as image
					WritableImage snapShot = pane.snapshot(new SnapshotParameters(), null);
					
					// Attempt to write the image to file
					try {
						// SwingFXUtils converts the JavaFX image into a BufferedImage that ImageIO
						// can encode; the format is always png, under whatever file name was
						// chosen.
						ImageIO.write(SwingFXUtils.fromFXImage(snapShot, null), "png", selectedFile);
					} catch (IOException e1) {
						// An IOException is shown in a modal alert, and the plot window stays open
						// for another attempt.
						Alerts.displayAlert("Plot Error", "Unable to save image");
					}
					
				}
			});
			
		}	
	}
}
