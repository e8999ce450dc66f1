package fleet.common.debug

import fleet.protocol.debug.DebugSessionId

/** The debug session entity of [sessionId], or null when there is none. */
fun getDebugSessionEntity(sessionId: DebugSessionId): DebugSessionEntity? = sessionId.debugSessionEntity
