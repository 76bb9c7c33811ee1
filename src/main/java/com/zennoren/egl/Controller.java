/*
 * Declares Controller, which holds no state and only an empty constructor.
 */
package com.zennoren.egl;

public class Controller {
	public Controller() {
	}
}
