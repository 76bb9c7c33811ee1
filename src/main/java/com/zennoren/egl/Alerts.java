/*
 * Builds small dialog windows: a plain message, scrollable text, a yes/no question, a quit
 * question that can save the project, and a prompt that opens a website. Each method creates its
 * own application-modal Stage, adds the 32 and 16 pixel icons when Main.preferences reports
 * Windows, applies Main.textFont on Mac, and blocks in showAndWait until the window closes. The
 * two confirm methods share the static confirmBoxResult: it is reset to false before the window is
 * shown, set by the Yes handler, and read once showAndWait returns.
 */
package com.zennoren.egl;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class Alerts {
	/**
	 * Answer slot for displayConfirm and displayConfirmQuit; being static, it holds only the
	 * answer of the most recent confirm dialog.
	 */
	static boolean confirmBoxResult;
	
	/**
	 * Shows one message with an OK button and returns only after the user closes the window, by OK
	 * or by the title bar.
	 */
	public static void displayAlert(String title, String message) {
		Stage window = new Stage();
		// Application modality blocks input to every other window of the application until this
		// one closes.
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle(title);
		window.setMinWidth(320);
		
		// Two icon sizes are added so the platform can choose one for the title bar and one for
		// the task bar.
		if(Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}
		
		Label label = new Label(message);
		Button btnOK = new Button("OK");
		// Enter presses OK only while OK holds focus, because the default-button flag follows the
		// focus flag.
		btnOK.defaultButtonProperty().bind(btnOK.focusedProperty());
		
		if(Main.preferences.isMac())
			label.setFont(Main.textFont);
		btnOK.setOnAction(e -> window.close());
		
		// Layout
		VBox layout = new VBox(10);
		layout.getChildren().addAll(label, btnOK);
		layout.setAlignment(Pos.CENTER);
		layout.setPadding(new Insets(10,10,10,10));

		Scene scene = new Scene(layout);
		window.setScene(scene);
		window.showAndWait();
	}
	
	/**
	 * Shows the same single-message alert as the two-argument form; only the button caption
	 * differs, reading "Ok".
	 */
	public static void displayAlert(String title, String message, String checkBoxMessage) {
		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle(title);
		window.setMinWidth(320);
		
		if(Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}
		
		Label label = new Label(message);
		Button btnOK = new Button("Ok");
		btnOK.defaultButtonProperty().bind(btnOK.focusedProperty());
		
		if(Main.preferences.isMac())
			label.setFont(Main.textFont);
		btnOK.setOnAction(e -> window.close());
		
		// Layout
		VBox layout = new VBox(10);
		layout.getChildren().addAll(label, btnOK);
		layout.setAlignment(Pos.CENTER);
		layout.setPadding(new Insets(10,10,10,10));

		Scene scene = new Scene(layout);
		window.setScene(scene);
		window.showAndWait();
	}
	
	/**
	 * Puts the message in a TextArea at a fixed width of 350, so long or multi-line text can be
	 * scrolled and selected; nothing typed into it is returned.
	 */
	public static void displayTextArea(String title, String message) {
		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle(title);
		window.setWidth(350);
		
		if(Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}
		
		TextArea text = new TextArea(message);
		Button btnOK = new Button("OK");
		btnOK.defaultButtonProperty().bind(btnOK.focusedProperty());
		
		if(Main.preferences.isMac())
			text.setFont(Main.textFont);
		btnOK.setOnAction(e -> window.close());
		
		// Layout
		VBox layout = new VBox(10);
		layout.getChildren().addAll(text, btnOK);
		layout.setAlignment(Pos.CENTER);
		layout.setPadding(new Insets(10,10,10,10));

		Scene scene = new Scene(layout);
		window.setScene(scene);
		window.showAndWait();
	}
	
	/**
	 * Returns true only when Yes is clicked; No, or closing the window from the title bar, returns
	 * false.
	 */
	public static boolean displayConfirm(String title, String message) {
		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle(title);
		window.setMinWidth(320);
		
		if(Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}
		
		Label label = new Label(message);
		Button btnYes = new Button("Yes");
		// Yes acts as the default button only while it has focus, so moving focus to No stops
		// Enter from confirming.
		btnYes.defaultButtonProperty().bind(btnYes.focusedProperty());
		Button btnNo = new Button("No");
		
		if(Main.preferences.isMac())
			label.setFont(Main.textFont);
		
		// HBox for yes/no buttons
		HBox buttonBox = new HBox(10);
		buttonBox.setAlignment(Pos.CENTER);
		buttonBox.getChildren().addAll(btnYes, btnNo);
		
		// Layout
		VBox layout = new VBox(10);
		layout.getChildren().addAll(label, buttonBox);
		layout.setAlignment(Pos.CENTER);
		layout.setPadding(new Insets(10,10,10,10));

		Scene scene = new Scene(layout);
		window.setScene(scene);
		// Reset before showing, so closing the window without clicking either button returns false
		// rather than an earlier dialog's answer.
		confirmBoxResult = false;
		
		btnYes.setOnAction(e -> {
			confirmBoxResult = true;
			window.close();
		});
		btnNo.setOnAction(e -> {
			confirmBoxResult = false;
			window.close();
		});
		window.showAndWait();

		return confirmBoxResult;	// Return result
	}
	
	/**
	 * Returns true when Yes is clicked and, if the checkbox is still ticked (it starts ticked),
	 * saves the project first; No or closing the window returns false without saving.
	 */
	public static boolean displayConfirmQuit(String title, String message, String checkBoxMessage) {
		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle(title);
		window.setMinWidth(320);
		
		if(Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}
		
		Label label = new Label(message);
		Button btnYes = new Button("Yes");
		// Unlike displayConfirm, Yes is made the default button permanently rather than only while
		// focused.
		btnYes.setDefaultButton(true);
		Button btnNo = new Button("No");
		
		CheckBox saveProject = new CheckBox(checkBoxMessage);
		saveProject.setMinWidth(200);
		saveProject.setSelected(true);
		
		if(Main.preferences.isMac()) {
			label.setFont(Main.textFont);
			saveProject.setFont(Main.textFont);
		}
		
		// HBox for checkbox/yes/no buttons
		HBox buttonBox = new HBox(10);
		buttonBox.setAlignment(Pos.CENTER);
		// Order places the checkbox at the left, then No, with Yes last.
		buttonBox.getChildren().addAll(saveProject, btnNo, btnYes);
		
		// Layout
		VBox layout = new VBox(10);
		layout.getChildren().addAll(label, buttonBox);
		layout.setAlignment(Pos.CENTER);
		layout.setPadding(new Insets(10,10,10,10));

		Scene scene = new Scene(layout);
		window.setScene(scene);
		confirmBoxResult = false;
		
		btnYes.setOnAction(e -> {
			confirmBoxResult = true;
			// The save runs inside the Yes handler, before the window closes and before the method
			// returns true.
			if(saveProject.isSelected())
				Main.project.serializeProject();	// Save the project
			
			window.close();
		});
		btnNo.setOnAction(e -> window.close());
		window.showAndWait();

		return confirmBoxResult;	// Return result
	}
	
	/**
	 * Shows a message with a button that opens url and a button that only dismisses; nothing is
	 * returned to the caller.
	 */
	public static void displayAlertURL(String title, String message, String btnNoText, String btnWebText, String url) {
		Stage window = new Stage();
		window.initModality(Modality.APPLICATION_MODAL);
		window.setTitle(title);
		window.setMinWidth(320);
		
		if(Main.preferences.isWindows()) {
			Image icon = new Image("/EGL-Black-32x32.png");
			window.getIcons().add(icon);
			icon = new Image("/EGL-Black-16x16.png");
			window.getIcons().add(icon);
		}
		
		Label label = new Label(message);
		Button btnWeb = new Button(btnWebText);
		btnWeb.setDefaultButton(true);
		
		btnWeb.setTooltip(Main.createTooltip("Open website in browser"));
		Button btnNo = new Button(btnNoText);
		
		if(Main.preferences.isMac())
			label.setFont(Main.textFont);
		
		// HBox for website/No buttons
		HBox buttonBox = new HBox(10);
		// Buttons are aligned to the right of the row, unlike the centered rows of the confirm
		// dialogs.
		buttonBox.setAlignment(Pos.CENTER_RIGHT);
		buttonBox.getChildren().addAll(btnWeb, btnNo);
		
		// Layout
		VBox layout = new VBox(10);
		layout.getChildren().addAll(label, buttonBox);
		layout.setAlignment(Pos.CENTER);
		layout.setPadding(new Insets(10,10,10,10));

		Scene scene = new Scene(layout);
		window.setScene(scene);
		
		btnWeb.setOnAction(e -> {
			// A malformed url or a failed browser launch shows an alert once the browser call,
			// made off the JavaFX thread, has failed.
			Main.openOnDesktop(url, Main.windowTitle, "Could not open website");
			
			// The dialog closes right after the open request, whether or not the browser later
			// succeeds.
			window.close();
		});
		btnNo.setOnAction(e -> window.close());
		window.showAndWait();
	}
}
