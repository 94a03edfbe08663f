/*
 * Mutable bean pairing an id with a problem text, both strings exposed through getters and
 * setters.
 */
package com.alvirel.uuchat.model;

public class CommonProblemModel {
	public String getProblem() {
		return Problem;
	}
	public void setProblem(String problem) {
		Problem = problem;
	}
	String Problem;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	String id;
}
