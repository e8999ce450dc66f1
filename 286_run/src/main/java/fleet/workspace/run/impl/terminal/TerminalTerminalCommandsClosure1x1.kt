/*
 * Feeds a producer channel with lists of terminal commands for one terminal output. A single
 * launch notice goes first, and then batched commands and screen updates run together in one scope
 * that waits for both. Each screen update is sent in a list of its own. The timestamp of the
 * newest screen update sent is kept in a state flow that the batching code also receives.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import fleet.kernel.deprecatedUid
import fleet.workspace.run.api.TerminalOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class TerminalTerminalCommandsClosure1x1(
    private val channelFlow: ProducerScope<List<TerminalCommand>>,
    private val terminalOutput: TerminalOutputEntity,
    private val lastSeenHistoryTimestamp: Long,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The launch notice is sent before any other command
        channelFlow.send(
            listOf(
                TerminalCommand.ProcessLaunched(
                    terminalOutput.entityWithOutput.deprecatedUid(),
                    lastSeenHistoryTimestamp
                )
            )
        )

        // The value -1 stands for no screen update sent yet.
        val lastSentUpdateScreen = MutableStateFlow(-1L)

        coroutineScope {
            sendCommandsWithBatching(
                lastSeenHistoryTimestamp,
                lastSentUpdateScreen,
                channelFlow,
                terminalOutput.commandsFlow
            )

            launch {
                terminalOutput.screenFlow.collect { updateScreen ->
                    val updateScreenCommand = listOf(updateScreen)
                    channelFlow.send(updateScreenCommand)
                    // The timestamp is set only after send returns, so it never runs ahead of what
                    // the channel has accepted.
                    lastSentUpdateScreen.value = updateScreen.timestamp
                }
            }
        }
    }
}
