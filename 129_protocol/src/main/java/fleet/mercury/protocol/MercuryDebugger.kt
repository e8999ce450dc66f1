package fleet.mercury.protocol

import fleet.protocol.debug.DebuggerId

val mercuryDebuggerId: DebuggerId = DebuggerId("Mercury")
