/*
 * Abstract action with one no-argument execute method that subclasses implement.
 */
package com.jalvonor.lutfutat2019.model;

public abstract class Callback {
    public abstract void execute();
}
