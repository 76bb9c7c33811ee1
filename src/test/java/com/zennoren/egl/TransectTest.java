/*
 * Checks how a transect is built from a ground file and how the inundation limit, inundation depth
 * point and site are checked against that ground. Each test starts the program and opens a project
 * in a fresh temporary folder, then calls a transect method and answers the alert it raises. It
 * then compares the adjusted "_mod" values or ground arrays with the expected ones. refused wraps
 * the checks that must fail, and imported opens a project with one ground file and returns its
 * transect.
 */
package com.zennoren.egl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that Add, Check and Analyze rest on: import, and the checks of the inundation point and site. */
class TransectTest {
    /**
     * JUnit gives each test its own new folder, so the projects the tests open never share files.
     */
    @TempDir
    Path folder;

    @AfterEach
    void close() {
        Fx.closeAll();
    }

    /** Runs a check on the JavaFX thread, answers the alert that it must show, and returns its result. */
    static boolean refused(Callable<Boolean> check, String alert) {
        CompletableFuture<Boolean> result = Fx.job(check);
        Fx.answer(alert, "OK");
        // Negated so that true means the check returned false after raising the given alert.
        return !Fx.get(result);
    }

    Transect imported(String file) {
        // island.txt is opened under the Overwash type and every other file under Standard; the
        // transect is then looked up under its file name.
        return Fx.project(folder, "meters", file.equals("island.txt") ? "Overwash" : "Standard", file)
                .getTransects().get(file);
    }

    @Test
    void importReadsTxtAndCsvAveragesRepeatedXAndMovesTheOriginToTheShore() {
        Fx.program();
        Fx.project(folder, "meters", "Standard");
        Transect txt = new Transect("t");
        txt.setCheckDefaultN(0.02);
        CompletableFuture<Boolean> read = Fx.job(() -> txt.importTransectData(Fx.data("tabs.txt"), "txt", false));
        // The origin moves 2.0 meters, so the expected ground ends at x = 0.
        Fx.answer("transect origin moved 2.0 meters to first non-negative elevation", "OK");
        assertTrue(Fx.get(read));
        // Expected arrays run landward first and end at the shore, x = 0.
        assertArrayEquals(new double[] {2, 0}, txt.getxGround());
        assertArrayEquals(new double[] {1, 0.2}, txt.getzGround());
        assertArrayEquals(new double[] {0.02, 0.05}, txt.getManningsN());

        Transect csv = new Transect("c");
        csv.setCheckDefaultN(0.02);
        read = Fx.job(() -> csv.importTransectData(Fx.data("shifted.csv"), "csv", false));
        // The two elevations at x = 10 are averaged into one point before the origin moves 5.0
        // meters, leaving three points, 15, 5 and 0.
        Fx.answer("Input x-coordinate 10.0 appears 2 times. Average of elevations will be used.", "OK");
        Fx.answer("transect origin moved 5.0 meters", "OK");
        assertTrue(Fx.get(read));
        assertArrayEquals(new double[] {15, 5, 0}, csv.getxGround());
        assertArrayEquals(new double[] {3, 1.5, 0.5}, csv.getzGround());
        assertArrayEquals(new double[] {0.06, 0.05, 0.02}, csv.getManningsN());
    }

    @Test
    void importRefusesDescendingXFewerThanTwoPointsAndAFieldThatIsNoNumber() {
        Fx.program();
        Fx.project(folder, "meters", "Standard");
        Transect transect = new Transect("t");
        assertTrue(refused(() -> transect.importTransectData(Fx.data("descending.txt"), "txt", false),
                "x-coordinates must be in ascending order"));
        assertTrue(refused(() -> transect.importTransectData(Fx.data("single.txt"), "txt", false),
                "Need at least two points to define transect"));
        assertTrue(refused(() -> transect.importTransectData(Fx.data("header.txt"), "txt", false), "Error opening file"));
    }

    @Test
    void inundationLimitFollowsTheGroundAndIsMovedOrRaisedForHigherGroundShoreward() {
        Fx.program();
        // bump.txt from x = 40 to the shore: z = 1, 5, 2, 4, 0.5.
        Transect bump = imported("bump.txt");
        // The expected results move x_R to 30 for z_R = 3, and to 10 for z_R = 2, with z_R raised
        // to 4 there. A z_R of 9 is refused because no ground gets that high.
        assertTrue(Fx.call(() -> bump.checkAndSetxRzR(20, 3)));
        assertEquals(30.0, bump.getxR_mod());
        assertTrue(Fx.call(() -> bump.checkAndSetxRzR(35, 2)));
        assertEquals(10.0, bump.getxR_mod());
        assertEquals(4.0, bump.getzR_mod());
        assertTrue(refused(() -> bump.checkAndSetxRzR(20, 9), "Unable to find z_R near x_R"));
        assertTrue(Fx.call(() -> bump.checkAndSetxRzR(10, 0.2)));
        assertEquals(0.0, bump.getxR_mod());

        assertTrue(Fx.call(() -> bump.checkAndSetxRzR(40, 1) && bump.checkAndSethR(0.5)));
        // The limit at x = 40 sits on ground of 1 while ground of 5 lies shoreward, so the first
        // elevation is raised to 5. x_R and h_R keep their set values.
        Fx.answer(Fx.job(bump::setCheckTransectElevations), "Elevation at inundation limit must be raised", "OK");
        assertEquals(5.0, bump.getzGround()[0]);
        assertEquals(40.0, bump.getxR_mod());
        assertEquals(0.5, bump.gethR_mod());
    }

    @Test
    void inundationDepthPointMovesToWhereTheGroundHasZIAndMustLieInTheInundationZone() {
        Fx.program();
        // island.txt from the bay end at x = 150 to the shore: z = 0.5, 2, 4, 0.
        Transect island = imported("island.txt");
        assertTrue(Fx.call(() -> island.checkAndSetxIzI(110, 1.25)));
        // Setting the depth point also moves x_R, to 125, and the first ground index to 1.
        assertEquals(125.0, island.getxR_mod());
        assertEquals(1, island.getfirstX_mod());
        // A negative x is refused outright, x = 25 lies outside the zone, and zI = 10 is higher
        // than any ground near xI.
        assertTrue(refused(() -> island.checkAndSetxIzI(-5, 1), "Inundation Depth Point data are not possible"));
        assertTrue(refused(() -> island.checkAndSetxIzI(25, 1), "Inundation Depth Point is not in inundation zone"));
        assertTrue(refused(() -> island.checkAndSetxIzI(110, 10), "Could not find zI elevation near xI"));
    }

    @Test
    void siteMovesToWhereTheGroundHasZSiteAndMustLieInTheInundationZone() {
        Fx.program();
        // slope.txt from x = 40 to the shore: z = 4, 3, 2, 1, 0.5.
        Transect slope = imported("slope.txt");
        assertTrue(Fx.call(() -> slope.checkAndSetxRzR(40, 4)));
        assertTrue(Fx.call(() -> slope.checkAndSetSite_xz(22, 2.5)));
        // The site moves to x = 25, where the ground falling from 3 to 2 has 2.5.
        assertEquals(25.0, slope.getxSite_mod());
        assertTrue(refused(() -> slope.checkAndSetSite_xz(22, 9), "Could not find site elevation near x_site"));

        // With the limit now at x = 20, a site at x = 35 lies landward of it and so outside the
        // inundation zone.
        assertTrue(Fx.call(() -> slope.checkAndSetxRzR(20, 2)));
        assertTrue(refused(() -> slope.checkAndSetSite_xz(35, 3), "Site x-coordinate is not in inundation zone"));
    }
}
