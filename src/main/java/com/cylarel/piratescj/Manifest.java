/*
 * Exposes one permission name as a static string constant for other code to reference.
 */
package com.cylarel.piratescj;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="net.gree.platformsample.permission.C2D_MESSAGE";
    }

}
