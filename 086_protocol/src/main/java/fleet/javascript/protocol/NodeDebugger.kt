package fleet.javascript.protocol

import fleet.protocol.debug.DebuggerId

/** The debugger of Node.js processes and of pages opened in a browser. */
val nodeDebuggerId: DebuggerId = DebuggerId("Node.js")
