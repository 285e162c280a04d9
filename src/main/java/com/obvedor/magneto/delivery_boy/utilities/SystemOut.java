package com.obvedor.magneto.delivery_boy.utilities;

public class SystemOut {
    /**
     * Writes one line to standard output; every call here goes through System.out.
     */
    public static void println(String data)
    {
        System.out.println(data);
    }
}
