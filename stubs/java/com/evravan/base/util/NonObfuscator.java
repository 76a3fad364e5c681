/* Stand-in for the platform's NonObfuscator: a marker for classes whose members an obfuscator must keep. */
package com.evravan.base.util;

public interface NonObfuscator {
}
