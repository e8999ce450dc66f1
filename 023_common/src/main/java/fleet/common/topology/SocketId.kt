package fleet.common.topology

import fleet.util.UID

/** Identifies the socket a connection runs on. */
typealias SocketId = UID
