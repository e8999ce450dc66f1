/*
 * Declares a shared debugger identifier built from the string "Go".
 */
package fleet.go.protocol

import fleet.protocol.debug.DebuggerId

val goDebuggerId = DebuggerId("Go")
