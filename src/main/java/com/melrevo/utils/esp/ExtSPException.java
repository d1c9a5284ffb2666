/*
 * A checked exception that carries only a message.
 */
package com.melrevo.utils.esp;

public class ExtSPException extends Exception {
    public ExtSPException(String message) {
        super(message);
    }
}
