package com.zennoren.egl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One ground profile and the flow computed over it. After importTransectData all arrays have the
 * same length and run landward end first: index 0 has the largest x and the last index is the
 * shore at x = 0. So "shoreward" always means a higher index, and loops that walk toward the shore
 * count up.
 */
public class Transect implements Serializable{
       
// Member variables of the class - most are derived from input of xGround and zGround.
// Number of elements in all arrays is equal to xGround.length
    public String name;           // Name of transect
    private double xGround[];     // distance from origin
	private double zGround[];     // elevation above datum
	private double manningsN[];   // Manning's n for friction
    private double defaultN;      // Default Manning's n if not specified in data import
	private double waterHeight[]; // height of water above ground
	private double waterVelocity[]; // water velocity at every x
	private double froudeArray[]; // Froude number at every x
    private double xR;            // initial x-data for inundation depth point
	private double xR_mod;        // modified x-data for inundation depth point
    private double hR;            // original input water depth at inundation limit
    private double hR_mod;        // calculated depth of water at inundation depth point
    private double zR;            // original input ground height at xR
	private double zR_mod;        // modified ground elevation at the inundation depth point
	private double site_x;        // original input site location x
	private double site_x_mod;    // modified site location x
	private double site_z;        // original input site ground elevation
	private double alpha;         // Froude number constant - default set to 1.0
	private double hSite;         // hmax at site, interpolated between (-1) and (+1) index
	private double uSite;         // uSite at site, interpolated between (-1) and (+1) index
	private double frSite;        // frSite at the site, interpolated between (-1) and (+1) index
	private int firstX;           // index of xGround just shoreward of the inundation point, even if it's dry
	private int firstX_mod;       // modified index of x - closest x to inundation point for wet transect
	private int siteXplus;        // index just shoreward of site location
	private int siteXminus;       // index just bayward of site location
    private boolean useModifiedEGL; // switch to use a modified EGL
    
    private static final long serialVersionUID = 100L;

    /**
     * Constructor for transect class
     * @param name of transect
     */
    public Transect(String name){
        this.name = name;
        this.alpha = 1.0;
        // -1 marks that no inundation index has been set; plot then falls back to firstX.
        this.firstX_mod = -1;
        this.useModifiedEGL = false;
    }

    /**
     * gets the name of the transect
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * sets the name of the transect
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * gets the ground values in the x direction distanced from the origin
     * @return the x ground positions
     */
    public double[] getxGround() {
        return xGround;
    }

    /**
     * Returns elevation, z, relative to datum
     * @return the z ground positions
     */
    public double[] getzGround() {
        return zGround;
    }

    /**
     * gets Mannings n value
     * @return the Manning's n for friction
     */
    public double[] getManningsN() {
        return manningsN;
    }

    /**
     * gets water height above ground
     * @return the water height at every x position
     */   
    public double[] getWaterHeight() {
        return waterHeight;
    }

    /**
     * gets water velocity
     * @return the water velocity at every x position
     */    
    public double[] getWaterVelocity() {
        return waterVelocity;
    }

    /**
     * gets Froude number
     * @return the Froude number at every x
     */    
    public double[] getFroudeArray() {
        return froudeArray;
    }
    
    /**
     * gets x-value for the inundation depth point
     * @return xR
     */
    public double getxR() {
        return xR;
    }

    /**
     * sets x-value for the inundation depth point
     * @param xR_in
     */
    public void setxR(double xR_in) {
        xR = xR_in;
    }

    /**
     * Sets the ground elevation at the inundation limit
     * @param zRIn - ZR input value
     */
    public void setzR(double zRIn ) {
        zR = zRIn;
    }

    /**
     * sets the modified ground elevation at the inundation depth point
     * @param zR_mod_IN - zR_mod_IN input value
     */
    public void setzR_mod(double zR_mod_IN) {
        zR_mod = zR_mod_IN;
    }
    
    /**
     * sets hR - the depth of water at inundation limit
     * @param hRIn - hR input value
     */    
    public void sethR(double hRIn) {
        hR = hRIn;
    }

    /**
     * Sets the site x value
     * @param site_x_In - site_x input value
     */
    public void setSite_x(double site_x_In ) {
        site_x = site_x_In;
    }

    /**
     * Sets the site ground elevation input value
     * @param site_z_In - site_z input value
     */
    public void setSite_z(double site_z_In ) {
        site_z = site_z_In;
    }

    /**
     * Gets the site ground elevation value
     * @return the site ground elevation
     */
    public double getSite_z() {
        return site_z;
    }
    
    /**
     * gets the ground elevation at the inundation depth point as input
     * @return zR
     */
    public double getzR() {
        return zR;
    }
     
    /**
     * sets the input Froude number
     * @param alpha_in - the input alpha value
     */
    public void setAlpha(double alpha_in){
        alpha = alpha_in;
    }
    
    /**
     * gets hR value
     * @return hR input value
     */  
    public double gethR() {
        return hR;
    }
    
    /**
     * gets the x_R modified value as calculated by the software.
     * @return x_R modified value as calculated by software
     */
    public double getxR_mod() {
        return xR_mod;
    }
    
    /**
     * gets the z_R modified value as calculated by the software
     * @return the modified ground elevation at the inundation depth point
     */
    public double getzR_mod() {
        return zR_mod;
    }

    /**
     * Gets the site x modified value that has been calculated by the software.
     * @return the site_x_mod value
     */
    public double getxSite_mod() {
        return site_x_mod;
    }

    /**
     * Sets the site x position
     * @param site_x_mod_In - the new site x position
     */
    public void setxSite_mod(double site_x_mod_In) {
        site_x_mod = site_x_mod_In;
    }

    
    /**
     * Sets the boolean value as to whether or not we will use modified EGL
     * @param value as either true or false, indicating user input.
     */
    public void setUseModifiedEGL(boolean value) {
        useModifiedEGL = value;
    }

    /**
     * Gets the modified firstX array value, which represented the closest x shoreward of the inundation depth point
     * @return the first index of the ground array, modified for the inundation limit
     */
    public int getfirstX_mod() {
        return firstX_mod;
    }
    
    /**
     * Sets the modified index of the inundation limit; -1 marks it as not set
     * @param firstX_mod_In - index value of inundation limit
     */
    public void setfirstX_mod(int firstX_mod_In) {
        firstX_mod = firstX_mod_In;
    }

    /**
     * Sets the modified x value given inundation point
     * @param xR_mod_In Value for the gathered modified x inundation value
     */
    public void setxR_mod( double xR_mod_In){ //Sets the given modified x value for the inundation depth  
        xR_mod = xR_mod_In;
    }

    /**
     * Gets the modified height of the water depth at the inundation limit
     * @return The modified height of the water depth at the inundation limit
     */
    public double gethR_mod() {
        return hR_mod;
    }

    /**
     * Sets the modified height of the water depth at the inundation limit
     * @param hR_mod_In - the modified water depth at the inundation limit
     */
    public void sethR_mod(double hR_mod_In) {
        hR_mod = hR_mod_In;
    }

    /**
     * Gets the site x coordinate position
     * @return The site x position
     */
    public double getSite_x() {
        return site_x;
    }

    /**
     * Gets the alpha value that has been set by user input
     * @return The alpha value
     */
    public double getAlpha(){
        return alpha;
    }

    /**
     * Gets the site depth value
     * @return the site depth value
     */
    public double gethSite() {
        return hSite;
    }

    /**
     * Gets the uSite value calculated by the software; uSite is site velocity
     * @return the velocity of the site
     */
    public double getuSite() {
        return uSite;
    }

    /**
     * Gets the Froude number of the site (frSite)
     * @return the site's Froude number
     */
    public double getfrSite() {
        return frSite;
    }

    /**
     * Gets the modified water depth at the inundation depth point
     * @return the modified water height at the inundation limit
     */
     public double getWaterHeightatShore() {
        return hR_mod;
        }
     
    /**
     * Checks (and later sets) the x_R and z_R values for positive elevation
     * @param xR_In
     * @param zR_In
     * @return True if xR_In and zR_In are valid values, false otherwise.
     */
    public boolean checkAndSetxRzR(double xR_In, double zR_In){
	
	//Check if xR is within the range of the transect, if not show error
	if(xR_In > xGround[0] | xR_In < xGround[xGround.length-1]){ 
		// xGround descends, so xGround[0] is the largest x and the last element is the smallest.
		Alerts.displayAlert(name,"x_R not within range");
		return false;
	}
	xR = xR_In;
	zR = zR_In;
	
	// firstX is the index where the inundation line is.
	//     it will be modified if the inundation depth point intercepts the ground
	//     If the intercept is higher than the ground shoreward, firstX is modified
	//     so that the point is moved shoreward
	firstX = 0;
	while (xGround[firstX] > xR_In) firstX++;
	
	// firstX is the first node at or shoreward of xR_In. A match within 0.1% of zR_In counts as
	// equal (zR = 10 allows ±0.01). With zR_In of zero or below, this test never passes.
	if (Math.abs( zGround[firstX] - zR_In )<0.001*zR_In){
		xR_mod = xGround[firstX];
		zR_mod = zGround[firstX];
		firstX_mod = firstX;
		return true;
	}
	
	else if (zGround[firstX] < zR_In){
		// The ground at firstX is below zR, so the search walks landward to the nearest node at
		// least zR_In high.
		for(int i=firstX; i>-1; i--){
			if (zGround[i]>=zR_In){
				firstX = i;
				xR_mod = xGround[firstX];
				zR_mod = zGround[firstX];
				firstX_mod = firstX;
				return true;
			}
		}
		Alerts.displayAlert(name,"Unable to find z_R near x_R");     
		return false;
	}

    else{
        while (firstX < zGround.length - 1 && zGround[firstX + 1] >= zR_In) firstX++;
        // The ground is higher, so firstX has moved shoreward while the next node stays at or
        // above zR_In. It ends at the last such node, at the shore if all the ground is.
        xR_mod = xGround[firstX];
        zR_mod = zGround[firstX];
        firstX_mod = firstX;
        return true;
    }

    }   // end checkAndSetxRzR
    
    /**
     * Checks (and later sets) the x_I and z_I values for positive elevation, where (x_I, z_I) is the inundation depth point
     * @param xI
     * @param zI
     * @return Returns true if the xI and zI values are in an acceptable range; false otherwise
     */
    public boolean checkAndSetxIzI(double xI, double zI){
        int itmp, indexLand, indexShore;
        double factor, tmp;
        
        // check values of XI and ZI
        if( xI < 0. | xI > xGround[0] | zI <= 0.){
            // xI must lie on the transect, between 0 and xGround[0], and zI must be positive.
            Alerts.displayAlert(name,"Inundation Depth Point data are not possible");
            return false;
        }
        xR = xI;
        zR = zI;
        
        // find I at an x and elevation given on a node
        for( int i = xGround.length - 1; i > 0; i-- ) {
            if (Math.abs( xGround[i] - xI )<0.001*xI &&  Math.abs( zGround[i] - zI )<0.001*zI){
                firstX_mod = i;
                xR_mod = xI;
                return true;
            }
        }
        
        itmp = -1;
        // find x location of inundation depth point; if negative sloped, will be more than one
        // starting location in possible inundation zone; will choose one closest to landward
        for( int i = xGround.length - 1; i > 0; i-- ) {
            // A product of zero or less means xI lies on or between nodes i-1 and i. Scanning from
            // the shore end, the loop stops at the first such pair it reaches.
            if( ( xGround[i] - xI ) * ( xGround[i-1] - xI ) <= 0. ) {
                itmp = i;   // itmp is exactly above inundation limit if on a node, otherwise on higher side
                break;
            }
        }
        
        // stop if xI is not in adjacent inundation zone
        if( itmp < 0 | itmp == xGround.length - 1 ) {
            // A bracket ending at the last index is rejected along with no bracket at all.
            Alerts.displayAlert(name,"Inundation Depth Point is not in inundation zone");
            return false;
        }
                
        // find grid zIndex for elevation at inundation depth point
        indexLand = -1;
        for( int i = itmp; i > 0; i-- ) {
            // The same sign-change test on elevation, walking landward from itmp. indexLand is the
            // landward node of the pair, so it is at least 1.
            if( ( zGround[i] - zI ) * ( zGround[i-1] - zI ) <= 0. ) {
                indexLand = i;  // index location of elevation crossing zI landward
                break;
            }
        }

        indexShore = -1;
        // This walk goes shoreward. indexShore is the shoreward node of the pair, so it is also at
        // least 1.
        for( int i = itmp; i < zGround.length - 1; i++ ) {
            if( ( zGround[i] - zI ) * ( zGround[i+1] - zI ) <= 0. ) {
                indexShore = i + 1;  // index location of elevation crossing zI shoreward
                break;
            }
        }
        
        // index closest in x to inundation depth point is recorded
        if(indexLand == indexShore && indexLand > -1) {
            firstX_mod = indexLand;
        } else if (indexLand > -1 && indexShore > -1) {
            // When both are found, the one nearer xI in x is kept; ties go to indexLand.
            if(xGround[indexLand] - xI <= xI - xGround[indexShore - 1]){
                firstX_mod = indexLand;
            } else {
                firstX_mod = indexShore;
            }
        } else if (indexLand > -1) {
            firstX_mod = indexLand;
        } else if (indexShore > -1) {
            firstX_mod = indexShore;
        } else {
            Alerts.displayAlert(name,"Could not find zI elevation near xI");
            return false;
        }
        
        // calculate xI on beach that gives zI elevation, interpolating next to firstX_mod
        tmp = zGround[firstX_mod - 1] - zGround[firstX_mod];
        if(Math.abs(tmp) > 0.){
            factor = ( zI - zGround[firstX_mod] ) / tmp;
        } else { // equal elevations
            factor = 0.5;
        }
        xR_mod = ( 1. - factor ) * xGround[firstX_mod] + factor * xGround[firstX_mod - 1];
        return true;
    }// end checkAndSetxIzI

    /**
     * Sets and checks the default mannings n value
     * @param default_In_n - the default parameter input for mannings n
     * @return true if the default n value is not negative, false otherwise.
     */
    public boolean setCheckDefaultN( double default_In_n ){
        // a negative Manning's n is not valid
        if(default_In_n < 0.){
            Alerts.displayAlert("Default n","Invalid value");
            return false;
        }
        // Zero is accepted here; import uses this value for missing or non-positive n.
        defaultN = default_In_n;
        return true;
    }
   
    
    /**
     * Checks and sets the water height at the inundation point - these parameters are used to analyze data
     * @param hR_In - the inputted depth of the water at the inundation limit
     * @return true if the depth of the water is not negative, false otherwise
     */    
    public boolean checkAndSethR(double hR_In) {
    
        if (hR_In < 0) {
            Alerts.displayAlert("Water Height Error","Water height can't be negative");
            return false;
        }
        else {
            hR = hR_In;
            // hR_mod starts equal to hR. Moving the limit later sets it to 0, and the overwash
            // check sets it to the ground rise.
            hR_mod = hR_In; // hR_mod initialized to hR_In for check on water shift, can be changed
            return true;
        }
    }
    
    
    /**
     * Checks the ground elevations shoreward of the inundation limit. If a higher elevation is found
     * shoreward, the inundation limit is moved landward to a point at least as high; if there is none,
     * the elevation at the inundation limit is raised to the highest elevation shoreward.
     */
    public void setCheckTransectElevations() {
        double xRtmp = xR_mod;
        double hRtmp = hR_mod; 
        int firstXtmp = firstX_mod;
    
        // no possible change if array index corresponding to inundation limit is last element
        if( firstXtmp == xGround.length - 1 ) return;
    
        // Only ground strictly higher shoreward counts; equal elevations leave izmax at -1.
        double zRmax = zGround[firstXtmp];
        int izmax = -1; // stays -1 if no higher elevation shoreward
        for ( int i = (firstXtmp+1); i<xGround.length; i++ ) {
            if (zRmax < zGround[i] ) {
                izmax = i;
                zRmax = zGround[i];
            }
        }
        
        // if nothing to change, return
        if( izmax < 0 ) return;
    
        // look landward for a ground elevation at least as high as the highest elevation shoreward
        int izmod = -1;
        // Searches landward, starting at the limit itself, and takes the nearest node at least
        // zRmax high.
        for( int i = firstXtmp; i >= 0; i-- ){
            if( zRmax <= zGround[i] ){
                izmod = i;
                break;
            }
        }
        
        if( izmod == -1 ){
            Alerts.displayAlert(name, "Elevation at inundation limit must be raised so that it is equal to the highest elevation shoreward. This adjustment cannot be undone.");
            // With no such node, the ground at the limit is overwritten with the shoreward
            // maximum. xR_mod, zR_mod, firstX_mod and hR_mod are left unchanged.
            zGround[firstXtmp] = zGround[izmax]; // the ground data are changed permanently
        } else {
            firstX_mod = izmod;
            xR_mod = xGround[firstX_mod];
            zR_mod = zGround[firstX_mod];
            // The moved limit sits on a ground node, so the water depth there is reset to 0.
            hR_mod = 0.;
            Alerts.displayAlert(name, "Inundation limit had to be moved because higher elevation shoreward, per ASCE 7.");
        }
    }

    
    /**
     * Sets the inundation values for the overwash case from the shore elevation
     * and the maximum elevation of the transect
     */
    public void checkOverwashElevations() {
        // zR_mod is the shore elevation, hR_mod the rise from shore to the highest ground
        double zshore = zGround[0];
        firstX = 0;
        zR_mod = zshore;
        int izmax = -1;
        double zmax = zshore;
        for( int i = 1; i < xGround.length; i++ ){
            if( zmax < zGround[i] ){
                izmax = i;
                zmax = zGround[i];
            }
        }
        // hR_mod is the rise from zGround[0] to the highest ground. It is 0 when no node is higher
        // than index 0. firstX is also reset to 0.
        hR_mod = zmax - zshore;
    }
    
    /**
     * Checks the site x and z elevation against the transect and sets the site indices
     * @param site_x_In - inputted site x value
     * @param site_z_In - inputted site z value
     * @return true if the site could be located on the transect, false otherwise
     */
    public boolean checkAndSetSite_xz( double site_x_In, double site_z_In){
        site_x = site_x_In;
        site_z = site_z_In;
        double tmp, factor;
        int itmp, indexLand, indexShore;
	
	// Check for site location on node in range
        int firstX;
        // This local firstX shadows the field. With overwash the search starts at index 0;
        // otherwise it starts at the field set by checkAndSetxRzR.
        if (Main.project.getOverwash()) {
            // If overwash, search the whole transect
            firstX = 0;
        }
        else {
            firstX = this.firstX;
        }
        for( int i = firstX; i < xGround.length - 1; i++ ) {
            // The same relative 0.1% tolerance is used on both x and z, so a site with x or z of
            // zero or below never matches a node.
            if (Math.abs( xGround[i] - site_x_In )<0.001*site_x_In &&  Math.abs( zGround[i] - site_z_In )<0.001*site_z_In){
		    // site z value and site x value are within the tolerance allotted
                    siteXminus = i;
                    siteXplus = i;
                    site_x_mod = site_x_In;
                    return true;
            }
	}
	
        // if negative slope, more than one x range possible, pick landward one
	// Find the region where the site_x_In is located
        itmp = -1;
        for( int i = firstX; i < xGround.length - 2; i++ ) {
            // itmp is the shoreward node of the first bracketing pair found.
            if( ( xGround[i] - site_x_In ) * ( xGround[i+1] - site_x_In ) <= 0. ) { 
                itmp = i + 1;
                break;
            }
        }
        if( itmp < 0 ) {
            // Site is outside inundation zone
            Alerts.displayAlert(name,"Site x-coordinate is not in inundation zone");
            return false;
        }
        
        indexLand = -1;
        for( int i = itmp; i > 0; i-- ) {
            if( ( zGround[i] - site_z_In ) * ( zGround[i-1] - site_z_In ) <= 0. ) {
                indexLand = i;
                break;
            }
        }
        indexShore = -1;
        for( int i = itmp; i < zGround.length - 2; i++ ) {
            if( ( zGround[i] - site_z_In ) * ( zGround[i+1] - site_z_In ) <= 0. ) {
                indexShore = i + 1;
		break;
            }
        }
	//Picks the correct siteXplus and siteXminus values 
        if( indexLand == indexShore && indexLand > -1 ) {
            // siteXminus is always the landward node of the chosen pair and siteXplus the
            // shoreward one.
            siteXminus = indexLand - 1;
            siteXplus = indexShore;
        } else if( indexLand > -1 && indexShore > -1) {
            if( xGround[indexLand] - site_x_In <= site_x_In - xGround[indexShore-1] ){
                siteXminus = indexLand - 1;
                siteXplus = indexLand;
            } else {
                siteXminus = indexShore - 1;
                siteXplus = indexShore;
            }
        } else if (indexLand > -1) {
            siteXminus = indexLand - 1;
            siteXplus = indexLand;
        } else if (indexShore > -1) {
            siteXminus = indexShore - 1;
            siteXplus = indexShore;
        } else {
            Alerts.displayAlert(name,"Could not find site elevation near x_site");
            return false;
        }
	
	// Adjust the site x value by interpolating between the neighbouring nodes
        tmp = zGround[siteXplus] - zGround[siteXminus];
        if(Math.abs(tmp) > 0.) {
            factor = (site_z_In - zGround[siteXminus] ) / tmp ;
        } else {
            factor = 0.5;
        }
        // The x between the pair where the ground reaches site_z_In. With z = 4 at x = 40
        // (siteXminus) and z = 2 at x = 30 (siteXplus), site_z = 3 gives factor 0.5 and x = 35. A
        // flat segment gives the midpoint.
        site_x_mod = (1. - factor) * xGround[siteXminus] + factor * xGround[siteXplus] ;
        return true;
    }
    
    /**
     * Sets and checks alpha value: checks whether alpha is positive
     * @param alpha_In
     * @return true if the alpha value is acceptable; return false otherwise
     */
    public boolean setCheckAlpha(double alpha_In){
        // Unlike default n, zero is rejected.
        if(alpha_In <= 0.){
            Alerts.displayAlert("alpha","Invalid value");
            return false;
        }
        alpha = alpha_In;
        return true;
    }
    
    
    /**
     * Import data based upon certain file types (.txt, .csv)
     * @param dataFile - the input file from the user's machine
     * @param ext - the extension of the input file
     * @param overwash - boolean switch to allow/disallow overwash
     * @return boolean statement saying whether importation has succeeded or not
     */
    protected boolean importTransectData(File dataFile, String ext, boolean overwash){

        // Lists filled with x, z and Manning's n data
        ArrayList<Double> xList = new ArrayList<>();
	    ArrayList<Double> zList = new ArrayList<>();
	    ArrayList<Double> nList = new ArrayList<>();
        
        String line;
		
		// .txt data: columns x, z and optional Manning's n, separated by whitespace
        if(ext.equals("txt")) {
            
            try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
               while ((line = br.readLine()) != null) {
			       String[] data = line.trim().split("\\s+");
                   // Reading stops at the first line with fewer than two fields. A blank line
                   // therefore ends the data, and anything after it is ignored.
                   if(data.length < 2) break;
                   xList.add(Double.valueOf(data[0]));
			       zList.add(Double.valueOf(data[1]));
			       // A missing, zero or negative n is replaced by defaultN. defaultN therefore
			       // needs setCheckDefaultN before import; otherwise it is 0.
			       if(data.length >= 3 && Double.valueOf(data[2]) > 0.){
					nList.add(Double.valueOf(data[2]));
			       }
                   else{ nList.add(defaultN);
			       }
		        }
	        }
	        catch (FileNotFoundException ex){// If file does not exist
                Alerts.displayAlert("Error","Error opening file");
	            return false;
	        } 
	        catch (IOException | NumberFormatException ex){
                Alerts.displayAlert("Error","Error opening file");
	            return false;
	        }
			                    
        }

        // .csv data: header line, then x, z and optional n in columns 4, 5 and 6
        if(ext.equals("csv")){
            
	        // The first line is read and dropped as a header. Rows need at least five
	        // comma-separated fields, and x, z and n come from the 4th, 5th and 6th.
	        try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {

	            //Read in first line
                line = br.readLine();                
                // While there is data, continue looping
                while ((line = br.readLine()) != null) {
				    String[] data = line.trim().split(",");
                    if(data.length < 5) break;
                    xList.add(Double.valueOf(data[3]));
				    zList.add(Double.valueOf(data[4]));
                    if(data.length >= 6 && Double.valueOf(data[5]) > 0.){
                        nList.add(Double.valueOf(data[5]));
                    }
                    else{ nList.add(defaultN);
                    }
                }                                                                            
            } 
	        catch (FileNotFoundException ex) { // If file does not exist
                Alerts.displayAlert("Error","Error opening file");
	            return false;
	        } 
            catch (IOException | NumberFormatException ex) {
                Alerts.displayAlert("Error", "Error opening file");
	            return false;
            }
													
        }
                
        int numValues = xList.size();	
                
        //Less than two values are in file, either due to the wrong file type or other error
        // Also could indicate that selected file is empty
        if ( numValues < 2 ){
            Alerts.displayAlert("Error", "Need at least two points to define transect");
            return false;
        }
	
        //Check for direction of x-grid (must all be ascending)
        for (int i = 0; i < ((numValues) - 1); i++) {
            // if first value of xList is greater than the second value of the xList
            if (xList.get(i) > xList.get(i + 1)) {
                // Equal neighbours pass this check; they are merged below.
                Alerts.displayAlert("Error", "x-coordinates must be in ascending order");
                return false;
            }
        }
    
        // Check for duplicated x values
        // Compares each value to the next one to check for duplication
        boolean duplicateX = false;
        for( int i = 0; i < numValues - 1; i++) {
            if (xList.get(i).compareTo(xList.get(i+1)) == 0 ) {
                duplicateX = true;
                break;
            }
        }

        if (duplicateX) {
            ArrayList<Integer> dupList = new ArrayList<>();
            ArrayList<Integer> dupList2 = new ArrayList<>();
            // set the given data search
            for (int i = 0; i < (numValues) - 1; i++) {
                // k counts the run of equal x starting at i, and i then jumps past the run so each
                // run is recorded once. For x = 1, 2, 2, 2, 3 the run is recorded as start 1,
                // length 3.
                int k = 1;
                // see if duplicate
                while (xList.get(i).compareTo(xList.get(i + k)) == 0 ) {
                    k++;
                    if( i + k == numValues) break;
                }
                if (k > 1 ) {
                    dupList.add(i);
                    dupList2.add(k);
                    i = i + k - 1;
                }
            }               
            // Average of every value is taken for that designated x value
            int numDups = dupList.size();
            // Runs are merged last to first, so removing elements does not move the start index of
            // runs still waiting.
            for (int i = numDups - 1; i > -1; i--) {
                int xindex = dupList.get(i);
                int xdups = dupList2.get(i);
                Alerts.displayAlert("Warning", "Input x-coordinate " + xList.get(xindex) + " appears " + xdups + " times. Average of elevations will be used.");

                double avg = 0;
                for (int j = 0; j < xdups; j++) {
                    avg += zList.get(xindex + j);
                }
                avg = avg / xdups;
                    
                // The first point of a run keeps its x and n and takes the mean z; the others are
                // removed. In the example, z = 1, 2, 3 at x = 2 becomes 2.
                zList.set(xindex, avg);
                    
                for (int j = 1; j < xdups; j++) {
                    xList.remove(xindex + 1);
                    zList.remove(xindex + 1);
                    nList.remove(xindex + 1);
                }
            }                 
        }

	// number of element is updated after elimination of duplicated values
	numValues = xList.size();
                
	// Identify the first non-negative value of z by searching indices in order, starting from 0
        int firstPositiveZ = -1;
        // The first non-negative elevation becomes the shore, and all points before it are
        // dropped.
        for (int i = 0;  i < numValues;  i++ ) {
            if (zList.get(i) >= 0 ) {
                firstPositiveZ = i;
                break;
            }
        }
        if (firstPositiveZ < 0 ) {
            Alerts.displayAlert("Error","Could not find positive elevation");
            return false; // since firstPositive = -1, no need to proceed
        }
        
        //assign the first non-negative value at the origin (on the shore)
        double xShift = 0;
        xShift = xList.get(firstPositiveZ);
	
        // With overwash, loop backwards for the last non-negative value
        int lastPositiveZ;
        if( !overwash ) {
            lastPositiveZ = numValues - 1; 
	    } 
	    else {
	        // With overwash, negative elevations after the last non-negative one are dropped too.
	        // Without overwash they are kept.
	        lastPositiveZ = numValues - 1;  // initial default of last value
	        for( int i = lastPositiveZ; i > 0; i-- ) {
                if( zList.get(i) >= 0. ){
                    lastPositiveZ = i;
                    break;
                }
	        }
	    }
        
	// Initialize the size of the arrays
        int transLength = lastPositiveZ - firstPositiveZ + 1;
	// The arrays are rebuilt here. Any index set before a re-import (firstX, firstX_mod,
	// siteXminus, siteXplus) no longer matches and must be set again.
	xGround = new double[transLength];
	zGround = new double[transLength];
        manningsN = new double[transLength];
        froudeArray = new double[transLength];
        waterHeight = new double[transLength];
        waterVelocity = new double[transLength];

        // fills in reverse order, finishing with the first non-negative elevation
        for( int i = 0; i < transLength; i++ ) {     
            // Reversal and shift happen in one pass. For x = 5, 10, 20 with z = -1, 2, 3 and no
            // overwash, firstPositiveZ = 1, xShift = 10, and the result is xGround = {10, 0},
            // zGround = {3, 2}.
            xGround[i] = xList.get(lastPositiveZ - i ) - xShift ; 
            zGround[i] = zList.get(lastPositiveZ - i ) ;
            manningsN[i] = nList.get(lastPositiveZ - i ) ; 
        }

        // The shift is applied whatever its sign. The alert appears only when the origin moved
        // toward positive x.
        if( xShift > 0 ) {
            Alerts.displayAlert(name, "Transect origin (x=0) must be at shore; transect origin moved " + xShift + " " + Main.project.getLengthUnits() + " to first non-negative elevation");
        }
			
        return true;
        
    } // end importTransectData
    
    
    
    /**
     * Calculates the Froude number, water depth and water velocity along the transect
     * and interpolates them at the site.
     * @return True
     */
    protected boolean analyze(){
        double deltaX, factor;
        double kCoeff = 0.;
        double grav = 0.;
        int iStart; 
                
        // Initializing height arrays as 0
        Arrays.fill( waterHeight, 0.);
        // All three arrays are reset so that nodes landward of iStart stay 0 when analyze runs
        // again.
        Arrays.fill( waterVelocity, 0.);
        Arrays.fill( froudeArray, 0.);
                
        if (Main.project.getOverwash()) {
            iStart = 0;
            // With overwash the march covers the whole transect from index 0. Otherwise it starts
            // at firstX_mod, which the check methods must already have set.
            deltaX = xGround[0]; // Horizontal length of transect used in Froude calculation
        }
        else {
            iStart = firstX_mod;
            deltaX = xR_mod;
        }
        
        // Assign two constants based on what unit is used
        if (Main.project.getLengthUnits().equals("feet")) {
            // Manning's coefficient k and gravity for the unit system. If the units are neither
            // string, both stay 0 and the calculation still runs after the alert.
            kCoeff = 1.49;
            grav = 32.2;
        }
        else if (Main.project.getLengthUnits().equals("meters")) {
            kCoeff = 1.0;
            grav = 9.81;
        }
        else {
            Alerts.displayAlert(Main.windowTitle,"Length units not set");
        }

        // Calculate and store the Froude numbers
        
        //If overwash is used in the analysis, then the Froude number varies linearly from 1 to alpha
        if (Main.project.getOverwash()) {
            froudeArray[iStart] = 1.;
            for( int i = iStart+1; i < xGround.length; i++){
                // Linear from 1 at index 0 (where x = deltaX) to alpha at x = 0. With alpha = 1.5
                // and deltaX = 100, x = 50 gives 1.25.
                froudeArray[i] = alpha * ( 1. - xGround[i] / deltaX ) + xGround[i] / deltaX;
            }
        // If overwash is not used in the analysis, then the Froude number is given the non-linear value
        } else {
            froudeArray[iStart] = 0.;
            for( int i = iStart+1; i < xGround.length; i++){
                // Without overwash the Froude number is zero at xR_mod and rises to alpha at x =
                // 0. With alpha = 1 and xR_mod = 100, a node at x = 75 gets 0.5.
                froudeArray[i] = alpha * Math.sqrt( 1. - xGround[i] / deltaX );
            }
        }

        // Water height at the starting point
        waterHeight[iStart] = hR_mod;
                
        // For the iStart position, calculate the water velocity from the Froude number
        if (Main.project.getOverwash()) 
            waterVelocity[iStart] = froudeArray[iStart] * Math.pow( ( grav * waterHeight[iStart] ), 0.5);
        else
            waterVelocity[iStart] = 0.;

                    
        // For transect, calculate the water height and water velocity
        // The data is calculated using the Ground Data arrays
        for( int i = iStart+1; i < xGround.length; i++){
            // Ground slope between the two nodes. It is positive when the ground falls toward the
            // shore, which adds depth.
            double phi = ( zGround[i-1] - zGround[i] ) / ( xGround[i-1] - xGround[i] );
            double s;
            if( waterHeight[i-1] <= 0. ){
                s = 0.;
            }
            else {
                // Friction slope from Manning's formula with u² = Fr²·g·h substituted in, giving
                // g·Fr²·n²/(k²·h^(1/3)). It is zero where the previous depth is zero, so a dry
                // starting node does not divide by zero.
                s = grav * Math.pow( froudeArray[i-1], 2 ) / ( Math.pow( (kCoeff/manningsN[i-1]), 2 ) * Math.pow( waterHeight[i-1] , (1./3.) ) );
            }
                
            // Energy balance between nodes i-1 and i: h(1 + Fr²/2) at i equals the same quantity
            // at i-1 plus (ground slope + friction slope) times the step length. The depth is
            // marched node by node toward the shore from iStart. Each step uses the Froude number
            // at both nodes, so froudeArray must be filled before this loop.
            waterHeight[i] = ( waterHeight[i-1]*( 1. + 0.5* Math.pow( froudeArray[i-1], 2 ) ) + ( phi + s )*( xGround[i-1] - xGround[i] ) )/(1 + 0.5 * Math.pow(froudeArray[i], 2 ) );
                
            // water velocity is determined with the preceding calculations
            waterVelocity[i] = froudeArray[i] * Math.pow(grav * waterHeight[i], 0.5);
								
        } // end of water height and velocity determination loop
                
        // The shift runs before the site interpolation, so hSite reads the shifted depths. Only
        // waterHeight is shifted; waterVelocity keeps the values from the march.
        if (Main.project.getOverwash()) {
            // shift the water heights to match the input depth at the inundation depth point
            waterHeightShift();
        }
                
        // Interpolate at the site position to get uSite.
        if( siteXminus == siteXplus ){
            // Equal indices mean the site was matched to a node, so no interpolation is needed.
            hSite = waterHeight[siteXminus];
            uSite = waterVelocity[siteXminus];
            frSite = froudeArray[siteXminus];
        } else {
            // The site lies between two nodes, so values are interpolated linearly in x: factor is
            // 0 at siteXminus and 1 at siteXplus. Without overwash the interpolated Froude number
            // is then replaced by the non-linear formula evaluated at the site itself.
            factor =  ( site_x_mod - xGround[siteXminus] ) / ( xGround[siteXplus] - xGround[siteXminus] );
            hSite = ( 1. - factor ) * waterHeight[siteXminus] + factor * waterHeight[siteXplus];
            uSite = ( 1. - factor ) * waterVelocity[siteXminus] + factor * waterVelocity[siteXplus];
            frSite = ( 1. - factor ) * froudeArray[siteXminus] + factor * froudeArray[siteXplus];
            // without overwash, the site Froude number is taken from the non-linear formula
            if(!Main.project.getOverwash()) frSite = alpha * Math.sqrt( 1. - site_x_mod / deltaX );
        }

        // Value of uSite may be adjusted to account for downslope conditions
        uSiteDownslopeSpeedUp();
 
        return true;
    }// end of analyze method 
    
    
    /**
     * Shifts the water heights so that the depth at the inundation depth point matches the input depth
     */
    private void waterHeightShift(){
        double factor;
        // Needs firstX_mod of at least 1, because the node just landward of it is used. The
        // computed depth at xR_mod is interpolated between these two nodes.
        double deltaX = xGround[firstX_mod - 1] - xGround[firstX_mod];
        factor = ( xR_mod - xGround[firstX_mod] ) / deltaX;
    
        // calculated depth at the inundation depth point
        double hICalc = ( 1. - factor ) * waterHeight[firstX_mod] + factor * waterHeight[firstX_mod-1];
        // A positive shift raises every depth and a negative one lowers them.
        double hShift = hR - hICalc;
        double hShiftActual = hShift;  // so that hShift not adjusted
            
        // Shift is limited so that no negative water heights occur
        if(hShift < 0.){
            // A lowering is cut back so the smallest depth ends at zero. With depths 2, 0.5 and 3
            // and a shift of -1, hShiftActual becomes -0.5.
            for(int i=0; i < xGround.length; i++){
                if( (waterHeight[i] + hShiftActual) < 0.) hShiftActual = -waterHeight[i];
            }
        }
    
        // generate alert for any shift larger than a small fraction
        if( Math.abs(hShiftActual) >= 0.001*hR ){
            StringBuilder message = new StringBuilder("Water depth at Inundation Depth Point specified as ").append(String.format("%.2f",hR));
        message.append(" ").append(Main.project.getLengthUnits()).append(".\n\nCalculated water depth is ").append(String.format("%.2f",hICalc));
        message.append(" ").append(Main.project.getLengthUnits()).append(".\n\nWater depth profile shifted ").append(String.format("%.2f",hShiftActual));
        message.append(" ").append(Main.project.getLengthUnits()).append(" per ASCE 7.\n\n");
        
        // display alert
        Alerts.displayAlert(name,message.toString());
        
        // shift water height values
            for(int i=0; i < xGround.length; i++){
                waterHeight[i] = waterHeight[i] + hShiftActual;
            }
        
        }
        
    }
    
    /**
     * Offers to increase the site velocity if the ground slopes down at the site
     * @return true if a downslope was found, false otherwise
     */
    private boolean uSiteDownslopeSpeedUp()
    {
        double xRange = 0;
        double maxSpeedup = 0;
        double grav = 0;
	// ASCE 7-22 requires adjustment of site velocity
	// in case facility is on a downslope
        if( Main.project.getLengthUnits().equals("feet") ){   // 100 ft on each side of the site
            // 30.48 m is 100 ft, and 1.83 m/s is about 6 ft/s. If the units are unset, xRange and
            // maxSpeedup stay 0.
            xRange = 100; 
            maxSpeedup = 6.; // max 6 ft/s increase
        } else if( Main.project.getLengthUnits().equals("meters") ){  // 30.48 m on each side of the site
            xRange = 30.48;
            maxSpeedup = 1.83; // max 1.83 m/s increase
        }

    	// initialize by locating site on ground transect
    	int iStart;
    	if ( Main.project.getOverwash() ) {
    	    iStart = 0;
    	} else {
    	    iStart = firstX_mod;
    	}

    	int i, itmp;
    	double zright, zleft, slope, factor, speedup;
    	
    	// ensure the range around the site is within the transect (with a 0.1% tolerance)
    	if ( site_x_mod+xRange*1.001 > xGround[iStart] | site_x_mod-xRange*0.999 < 0. ){
    	    return false;
    	}

    	// Look shoreward of site_x_mod for position of zright
    	itmp = -1;
    	// The walk starts at the field firstX, not iStart, and stops at the first node at or below
    	// site_x_mod + xRange.
    	for ( i = firstX; xGround[i] > site_x_mod + xRange; i++ ) {} // intentional }
    
    	// after finding the index where xGround is below site_x_mod + xRange,
    	//    the next step is to interpolate the z elevation
    	if ( i == firstX ) {
    	    zright = zGround[i];
    	}
    	else {
    	    // Linear interpolation of elevation at x = site_x_mod + xRange between nodes i-1 and
    	    // i. The factor is 1 at node i and 0 at node i-1.
    	    factor = 1. - (site_x_mod + xRange - xGround[i] ) / ( xGround[i-1] - xGround[i]);
    	    zright = zGround[i] * factor + zGround[i-1] * ( 1.0 - factor);
    	}
    
    	// Look landward of site_x_mod for position of zleft
    	for ( ; xGround[i] > site_x_mod - xRange; i++ ){} // intentional }
    
    	// the same interpolation is carried out
    	if( i == 0 ){
    	    zleft = zGround[i];
    	} else {
    	    // The second search continues from the index of the first, since site_x_mod - xRange
    	    // lies further shoreward. The same interpolation follows.
    	    factor = 1. - ( site_x_mod - xRange - xGround[i] ) / ( xGround[i-1] - xGround[i] );
    	    zleft = zGround[i] * factor + zGround[i-1] * ( 1. - factor);	
    	}

    	// If there is no downslope, the code exits without change
    	if( zleft <= zright ){
    	    return false;
    	}
	
    	// slope over the range on both sides of the site
    	slope = ( zleft - zright ) / ( 2 * xRange ) ;
    	speedup = uSite*Math.pow( slope, 0.25 );

    	StringBuilder sb = new StringBuilder("The site has a negative ground slope. ASCE 7-22 requires an increase\n");
        sb.append("in the site flow velocity of the minimum of (").append(String.format("%.2f", speedup));
        sb.append(", ").append(maxSpeedup).append(") ").append(Main.project.getLengthUnits());
        sb.append("/s\nas compared to the flow velocity required by ASCE 7-16.\n\n");
        sb.append("For more information on the downslope speedup in 7-22,\nsee menu Help | EGL Tutorial.");
        sb.append("\n\nDo you want to apply the increase in velocity per ASCE 7-22?\n\n");
	// The increase is applied only if the user confirms, but true is returned for any downslope.
	// analyze reassigns uSite before calling this, so repeated runs do not stack increases.
	if( Alerts.displayConfirm(name, sb.toString()) ){
	    if(speedup < maxSpeedup){
	        uSite += speedup;
	    } else{ uSite += maxSpeedup;
	    }
	}

    	return true;
    } // end uSiteDownslopeSpeedUp
    
    /**
     * Plots the values and graphs the results of the water heights and velocities 
     * @param transectName
     * @param elevation
     * @param mannings
     * @param depth
     * @param elevAndDepth
     * @param velocity
     * @param froude
     * @param showSymbols
     */
    public void plot(String transectName, boolean elevation, boolean mannings, boolean depth, boolean elevAndDepth, boolean velocity, boolean froude, boolean showSymbols){
 		String plotTitle, xAxisLabel, yAxisLabel;
		ArrayList<double[]> xList, yList;
		ArrayList<String> legendNames;
		double[] waterElevation;
		int[] firstX;

		// first is the index where the water series begin: 0 with overwash, otherwise firstX_mod,
		// or firstX while firstX_mod is unset.
		int first;
		// First series is first region in water, may start within overwash
		if( Main.project.getOverwash() ){
			first = 0;
		} else if (firstX_mod>=0){
			first = firstX_mod;
		} else {
			first = this.firstX;
		}
		
		// Each site marker is a vertical segment from y = 0 to the plotted value, and zsite[1] is
		// overwritten for each plot. An x of 0 is treated as unset, and site_x_mod is preferred
		// over site_x.
		double[] xsite = new double[2];
		double[] zsite = new double[2];
		// ignore site x value if 0 as may not have been introduced
		if(site_x_mod > 0.){
		    xsite[0] = site_x_mod;
		    xsite[1] = site_x_mod;
		} else if(site_x > 0.){
		    xsite[0] = site_x;
		    xsite[1] = site_x;		    
		} else {
		    xsite[0] = 0.;
		    xsite[1] = 0.;
		}
		zsite[0] = 0.;

		double[] xinundation = new double[2];
		double[] zinundation = new double[2];
		if( Main.project.getOverwash() ){
			xinundation[0] = xR_mod;
			xinundation[1] = xR_mod;
			zinundation[0] = 0;
		}

		xAxisLabel = "Distance from Shore ("+Main.project.getLengthUnits()+")";
		if ( elevation ) {
			plotTitle  = "Ground Elevation";
			yAxisLabel = "Elevation ("+Main.project.getLengthUnits()+")";
			
			xList = new ArrayList<>();
			yList = new ArrayList<>();
			legendNames = new ArrayList<>();

		// plotting xGround vs zGround
			xList.add(xGround);
			yList.add(zGround);
			legendNames.add("Ground");

		// plotting site value in x and z, if data has been properly imported
			if ( (xsite[0] == 0. )) {
				if (Main.project.getOverwash() ) {
					xList.add(xinundation);
					yList.add(zinundation);
					legendNames.add("Inundation Depth Pt.");
				}
			} else {

					zsite[1] = site_z;
					
					xList.add(xsite);
					yList.add(zsite);
					legendNames.add("Site");
					
					if ( Main.project.getOverwash() ) {
						zinundation[1] = zR;

						xList.add(xinundation);
						yList.add(zinundation);
						legendNames.add("Inundation Depth Pt.");
					}
			}
			// One start index per series, all 0 here.
			firstX = new int[xList.size()];
			for (int i=0; i<xList.size(); i++){
				firstX[i] = 0;
			}

			new XY_Plot().displayXYPlot(transectName, plotTitle,
				xAxisLabel, yAxisLabel, xList, yList, firstX, showSymbols, legendNames);
		}
		
		if ( mannings ) {
			plotTitle  = "Mannings Coefficient";
			yAxisLabel = "Mannings n";
			
			xList = new ArrayList<>();
			yList = new ArrayList<>();
			legendNames = new ArrayList<>();

			xList.add(xGround);
			yList.add(manningsN);
			legendNames.add("Mannings n");
			
			// Manning's n at the site is taken from the siteXplus node, not interpolated.
			zsite[1] = manningsN[siteXplus];
			
			xList.add(xsite);
			yList.add(zsite);
			legendNames.add("Site");
			
			firstX = new int[xList.size()];
			for (int i=0; i<xList.size(); i++){
				firstX[i] = 0;
			}
			new XY_Plot().displayXYPlot(transectName, plotTitle,
				xAxisLabel, yAxisLabel, xList, yList, firstX, showSymbols, legendNames);
		}
		
		if ( depth ) {
			plotTitle  = "Water Depth";
			yAxisLabel = "Water Depth ("+Main.project.getLengthUnits()+")";
			
			xList = new ArrayList<>();
			yList = new ArrayList<>();
			legendNames = new ArrayList<>();
	
			xList.add(xGround);
			yList.add(waterHeight);
			legendNames.add("Water");
			
			zsite[1] = hSite;
			xList.add(xsite);
			yList.add(zsite);
			legendNames.add("Site");
			
			if ( Main.project.getOverwash() ) {
				zinundation[1] = hR;
				xList.add(xinundation);
				yList.add(zinundation);
				legendNames.add("Inundation Depth Pt.");
			}
			
			firstX = new int[xList.size()];
			// The water series starts at first; the site and inundation markers start at 0.
			firstX[0] = first;
			for (int i=1; i<xList.size(); i++){
				firstX[i] = 0;
			}
		
			new XY_Plot().displayXYPlot(transectName, plotTitle,
				xAxisLabel, yAxisLabel, xList, yList, firstX, showSymbols, legendNames);
		}
		
		if ( velocity ) {
			plotTitle  = "Water Velocity";
			yAxisLabel = "Velocity ("+Main.project.getLengthUnits()+"/s)";
			
			xList = new ArrayList<>();
			yList = new ArrayList<>();
			legendNames = new ArrayList<>();
			
			xList.add(xGround);
			yList.add(waterVelocity);
			legendNames.add("Velocity");
			
			zsite[1] = uSite;
			
			xList.add(xsite);
			yList.add(zsite);
			legendNames.add("Site");
			
			firstX = new int[xList.size()];
			firstX[0] = first;
			firstX[1] = 0;
			
			new XY_Plot().displayXYPlot(transectName, plotTitle,
				xAxisLabel, yAxisLabel, xList, yList, firstX, showSymbols, legendNames);
		}
		
		if ( elevAndDepth ) {
			plotTitle  = "Ground and Water Elevation";
			yAxisLabel = "Elevation ("+Main.project.getLengthUnits()+")";
			waterElevation = new double[xGround.length];
			// Entries before first stay 0 and are skipped by the offset set below.
			for(int i=first; i < xGround.length; i++){
				waterElevation[i] = zGround[i]+waterHeight[i];
			}
			
			// for agreement with zGround
			zsite[1] = site_z+hSite;
			
			xList = new ArrayList<>();
			yList = new ArrayList<>();
			legendNames = new ArrayList<>();
			
			xList.add(xGround);
			yList.add(zGround);
			legendNames.add("Ground");
			
			xList.add(xsite);
			yList.add(zsite);
			legendNames.add("Site");

			xList.add(xGround);
			yList.add(waterElevation);
			legendNames.add("Water");
			
			if( Main.project.getOverwash() ){
				zinundation[1] = hR + zR;
				xList.add(xinundation);
				yList.add(zinundation);
				legendNames.add("Inundation Depth Pt.");
			}
			
			firstX = new int[xList.size()];
			for (int i=0; i<xList.size(); i++){
				firstX[i] = 0;
			}
			
			// offset so water starts at first
			firstX[2] = first;
			
			new XY_Plot().displayXYPlot(transectName, plotTitle,
				xAxisLabel, yAxisLabel, xList, yList, firstX, showSymbols, legendNames);
		}
		
		if ( froude ) {
			plotTitle = "Froude Number";
			yAxisLabel = "Froude Number";

			xList = new ArrayList<>();
			yList = new ArrayList<>();
			legendNames = new ArrayList<>();
			
			zsite[1] = frSite;
			
			xList.add(xGround);
			yList.add(froudeArray);
			legendNames.add("Froude");
		
			xList.add(xsite);
			yList.add(zsite);
			legendNames.add("Site");
			
			firstX = new int[xList.size()];
			firstX[0] = first;
			firstX[1] = 0;
			
			new XY_Plot().displayXYPlot(transectName, plotTitle,
				xAxisLabel, yAxisLabel, xList, yList, firstX, showSymbols, legendNames);
		}
    }
   
}
