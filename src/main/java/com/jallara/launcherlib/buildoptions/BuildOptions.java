/*
 * Selects the target country; COUNTRY holds one of the two codes above.
 */
package com.jallara.launcherlib.buildoptions;

public interface BuildOptions {
	int COUNTRY_KOREA = 0;
	int COUNTRY_JAPAN = 1;
	
	int COUNTRY = COUNTRY_JAPAN;
}
