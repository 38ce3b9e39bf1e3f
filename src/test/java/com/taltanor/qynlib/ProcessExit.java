/*
 * statusOf installs a SecurityManager that permits everything but turns exit into this thrown
 * Error carrying the status, then restores the previous manager in finally. Null means the code
 * returned without calling exit.
 */
package com.taltanor.qynlib;

import java.security.Permission;

/**
 * Runs code that ends the process with System.exit, stops it there and gives its exit status, so
 * that the test's JVM goes on. Java 17 still allows this (-Djava.security.manager=allow).
 */
public final class ProcessExit extends Error {
    private final int status;

    private ProcessExit(int status) {
        this.status = status;
    }

    public static Integer statusOf(Runnable code) {
        Integer[] exited = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = status;
                // As an Error it passes through catch (Exception) blocks in the code under test.
                throw new ProcessExit(status);
            }
        });
        try {
            code.run();
        } catch (ProcessExit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
        // Reached only if the code caught the thrown ProcessExit itself; the status recorded
        // before the throw is still returned.
        return exited[0];
    }
}
