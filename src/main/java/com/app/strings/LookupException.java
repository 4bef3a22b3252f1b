/*
 * Checked exception with no message or cause, built only through its no-argument constructor.
 */
package com.app.strings;

public class LookupException extends Exception
{
    public LookupException() {
        super();
    }
}
