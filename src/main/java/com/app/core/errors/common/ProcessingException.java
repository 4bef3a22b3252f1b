/*
 * Unchecked exception with no message or cause, made only by its no-argument constructor.
 */
package com.app.core.errors.common;

public class ProcessingException extends RuntimeException
{
    public ProcessingException() {
        super();
    }
}
