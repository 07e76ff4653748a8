package com.galnovik.wireless.eastlake;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher on a French device: mvn -q test -Dtest=LaunchFr -Dsteps="...".
 * GraphicsMode is not inherited, so it is given again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR")
public class LaunchFr extends Launch {
}
