/*
 * Holds one app-wide HifimanProtocol reference, null until code elsewhere assigns it.
 */
package com.valtedor.hifiman.util;

import com.valtedor.protocol.HifimanProtocol;

public class Global {
	
    public static HifimanProtocol protocol = null;
    
}
