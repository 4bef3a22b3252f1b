// Stand-in for a class of the host program: b() returns the host's flag, which nothing here sets.
package com.jetbrains.b.b.a.a.c;

public class l
{
    private static int flag;

    public static int b() {
        return flag;
    }
}
