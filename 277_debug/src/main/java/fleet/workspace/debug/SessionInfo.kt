/*
 * Holds the send side of a debug session's command channel.
 */
package fleet.workspace.debug

import fleet.protocol.debug.DebugSessionCommand

import kotlinx.coroutines.channels.SendChannel

data class SessionInfo(val commandsChannel: SendChannel<DebugSessionCommand>)
