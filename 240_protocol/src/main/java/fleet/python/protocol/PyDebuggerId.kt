package fleet.python.protocol

import fleet.protocol.debug.DebuggerId

/** The id of the Python debugger. */
val pyDebuggerId: DebuggerId
  get() = PyDebuggerId
