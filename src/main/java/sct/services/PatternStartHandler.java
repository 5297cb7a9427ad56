/*
 * Pattern-start listener for the lock view; it holds the service but declares no methods.
 */
package sct.services;

import sct.lockui.pattern.PatternStateListener;

final class PatternStartHandler implements PatternStateListener {

	final SystemServices service;

	PatternStartHandler(SystemServices service) {

		this.service = service;
	}
}
