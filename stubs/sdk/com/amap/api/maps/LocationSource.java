// Stand-in for the AMap maps SDK's LocationSource (only its listener type is used).
package com.amap.api.maps;

public interface LocationSource {
	interface OnLocationChangedListener {
	}
}
