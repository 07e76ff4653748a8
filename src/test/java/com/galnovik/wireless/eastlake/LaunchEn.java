package com.galnovik.wireless.eastlake;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher on an English device: mvn -q test -Dtest=LaunchEn -Dsteps="...".
 * GraphicsMode is not inherited, so it is given again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS")
public class LaunchEn extends Launch {
}
