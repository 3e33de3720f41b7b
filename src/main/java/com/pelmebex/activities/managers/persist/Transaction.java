/*
 * A write operation that runs when execute is called, taking no arguments.
 */
package com.pelmebex.activities.managers.persist;

public interface Transaction {
    void execute();
}
