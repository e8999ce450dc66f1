/*
 * Declares a shared top-level DebuggerId constant built from the string "JVM".
 */
package fleet.java.protocol

import fleet.protocol.debug.DebuggerId

val jvmDebuggerId: DebuggerId = DebuggerId("JVM")
