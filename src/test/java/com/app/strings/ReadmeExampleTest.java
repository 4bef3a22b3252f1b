/*
 * Asserts that three calls into the strings package fail: the date parser with a number format
 * error, both table lookups while their classes initialize.
 */
package com.app.strings;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

class ReadmeExampleTest
{
    @Test
    void callsEndAtTheEmptyHiddenData() {
        assertThrows(NumberFormatException.class, () -> DateParser.parseDate(1L, new Date()));
        // ExceptionInInitializerError means the failure is thrown from the class's static
        // initialization, before lookup itself runs.
        assertThrows(ExceptionInInitializerError.class, () -> StringTableOne.lookup(1L, 1));
        assertThrows(ExceptionInInitializerError.class, () -> StringTableTwo.lookup(1L, 0));
    }
}
