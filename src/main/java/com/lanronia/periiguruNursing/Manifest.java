/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.lanronia.periiguruNursing;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE="com.lanronia.periiguruNursing.permission.C2D_MESSAGE";
    }
}
