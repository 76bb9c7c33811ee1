package com.zennoren.egl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs the program's jobs on the JavaFX thread and answers their dialogs as a user would: it
 * watches Window.getWindows() for the dialog, reads its text and presses its buttons.
 */
final class Fx {
    static {
        Platform.setImplicitExit(false);
        Platform.startup(() -> { });
    }

    private Fx() {
    }

    /** Runs code on the JavaFX thread and waits for it; for code that opens no modal window. */
    static <T> T call(Callable<T> code) {
        return get(job(code));
    }

    static void run(Runnable code) {
        call(() -> {
            code.run();
            return null;
        });
    }

    /** Starts a job on the JavaFX thread; it may wait in its dialogs until they are answered. */
    static <T> CompletableFuture<T> job(Callable<T> code) {
        CompletableFuture<T> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                done.complete(code.call());
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done;
    }

    static CompletableFuture<Object> job(Runnable code) {
        return job(() -> {
            code.run();
            return null;
        });
    }

    /** Waits for the job to end, which happens once its last dialog is answered. */
    static <T> T get(CompletableFuture<T> job) {
        try {
            return job.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("job did not end: " + e, e);
        }
    }

    /** The newest showing window whose title or text contains what, once it shows. */
    static Stage window(String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Stage found = call(() -> {
                List<Window> windows = new ArrayList<>(Window.getWindows());
                for (int i = windows.size() - 1; i >= 0; i--) {
                    if (windows.get(i) instanceof Stage && windows.get(i).isShowing() && text(windows.get(i)).contains(what)) {
                        return (Stage) windows.get(i);
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            sleep(50);
        }
        throw new AssertionError("no window shows \"" + what + "\"; showing: " + call(() -> Window.getWindows().stream()
                .map(Fx::text).collect(Collectors.joining(" | "))));
    }

    /** Answers the dialog that shows what by pressing the button, and returns the dialog's text. */
    static String answer(String what, String button) {
        Stage dialog = window(what);
        String text = call(() -> text(dialog));
        press(dialog, button);
        return text;
    }

    /** Answers the one dialog that the job opens, then waits for the job to end; returns the dialog's text. */
    static String answer(CompletableFuture<?> job, String what, String button) {
        String text = answer(what, button);
        get(job);
        return text;
    }

    /** Title and every label, button and field text of a window, one a line. */
    static String text(Window window) {
        List<String> lines = new ArrayList<>();
        if (window instanceof Stage) {
            lines.add(((Stage) window).getTitle());
        }
        if (window.getScene() != null) {
            for (Node node : nodes(window.getScene().getRoot())) {
                if (node instanceof Labeled) {
                    lines.add(((Labeled) node).getText());
                } else if (node instanceof TextInputControl) {
                    lines.add(((TextInputControl) node).getText());
                }
            }
        }
        return String.join("\n", lines);
    }

    static List<Node> nodes(Node root) {
        List<Node> all = new ArrayList<>();
        all.add(root);
        if (root instanceof Parent) {
            for (Node child : ((Parent) root).getChildrenUnmodifiable()) {
                all.addAll(nodes(child));
            }
        }
        return all;
    }

    /** The window's nodes of a type, in layout order; on the JavaFX thread. */
    @SuppressWarnings("unchecked")
    static <T extends Node> List<T> all(Window window, Class<T> type) {
        return (List<T>) nodes(window.getScene().getRoot()).stream().filter(type::isInstance).collect(Collectors.toList());
    }

    /**
     * Presses the button, radio button or check box with this text. What it starts goes on on the
     * JavaFX thread, where it may wait in a dialog, so this does not wait for it.
     */
    static CompletableFuture<Object> press(Window window, String button) {
        ButtonBase target = call(() -> all(window, ButtonBase.class).stream().filter(b -> button.equals(b.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no " + button + " in " + text(window))));
        return job(target::fire);
    }

    /** Types into the index-th text field of the window. */
    static void type(Window window, int index, String text) {
        run(() -> all(window, TextInputControl.class).get(index).setText(text));
    }

    static String field(Window window, int index) {
        return call(() -> all(window, TextInputControl.class).get(index).getText());
    }

    /** Picks the item-th entry of the index-th combo box, as a user picks it from its list. */
    static void choose(Window window, int index, int item) {
        ComboBox<?> box = call(() -> all(window, ComboBox.class).get(index));
        job(() -> box.getSelectionModel().select(item));
    }

    /** Starts the menu item reached by the path (menu, submenu, ..., item) in the window's menu bar. */
    static CompletableFuture<Object> menu(Window window, String... path) {
        MenuItem item = call(() -> {
            List<MenuItem> items = new ArrayList<>(all(window, MenuBar.class).get(0).getMenus());
            MenuItem found = null;
            for (String name : path) {
                found = items.stream().filter(i -> name.equals(i.getText())).findFirst()
                        .orElseThrow(() -> new AssertionError("no menu item " + name));
                items = found instanceof Menu ? ((Menu) found).getItems() : List.of();
            }
            return found;
        });
        return job(item::fire);
    }

    /** Hides every window, which ends any job still waiting in one. */
    static void closeAll() {
        run(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
    }

    /** Sets up what Main.start sets up before its first window once the licence check has passed. */
    static Main program() {
        Main main = new Main();
        Main.windowTitle = Main.PROGRAM_NAME;
        Main.preferences = call(() -> main.new Preferences());
        Main.textFont = Font.font("Arial", 13);
        return main;
    }

    /** Shows the main window for Main.project, as Main.start does once a project is open. */
    static Stage mainWindow(Main main) {
        Stage stage = call(Stage::new);
        set("mainWindow", stage);
        get(job(() -> invoke(main, "updateMainScene")));
        return stage;
    }

    static Object invoke(Main main, String method) throws Exception {
        Method m = Main.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(main);
    }

    static void set(String field, Object value) {
        try {
            Field f = Main.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A project of the program's own, with transects imported as the Add Transects window does. */
    static Project project(Path folder, String units, String eglType, String... files) {
        Project project = new Project("p", folder.toString(), units, eglType);
        Main.project = project;
        for (String name : files) {
            Transect transect = new Transect(name);
            transect.setCheckDefaultN(0.03);
            String ext = name.substring(name.lastIndexOf('.') + 1);
            if (!call(() -> transect.importTransectData(data(name), ext, project.getOverwash()))) {
                throw new AssertionError("import of " + name + " failed");
            }
            project.getTransects().put(name, transect);
        }
        return project;
    }

    static File data(String name) {
        return new File("src/test/resources/" + name);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
