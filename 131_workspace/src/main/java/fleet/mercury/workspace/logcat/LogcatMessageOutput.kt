/*
 * Keeps a device's logcat messages in a backlog and rebroadcasts each incoming batch through a
 * shared flow. Each observer first gets the whole backlog, then every later batch, with each batch
 * filtered by level, app selection and query and formatted into lines. Live batches only arrive
 * while readLogcatMessages is running. System messages pass all three filters unconditionally.
 */
package fleet.mercury.workspace.logcat

import fleet.api.ProjectRootId
import fleet.api.exec.Line
import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatFilter
import fleet.mercury.protocol.MercuryLogcatApi
import fleet.mercury.protocol.logcat.LogcatMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onSubscription

class LogcatMessageOutput(private val logcatApi: MercuryLogcatApi,
                          private val projectId: ProjectRootId,
                          private val deviceSerial: String) {
    private val backlog = LogcatMessageBacklog()
    private val flow = MutableSharedFlow<List<LogcatMessage>>()

    suspend fun readLogcatMessages(allAppIds: List<String>, clearedMessages: List<LogcatMessage>) {
        // Clearing before adding makes each read start from exactly the given cleared messages
        // rather than stacking onto an earlier session's backlog.
        backlog.clear()
        backlog.addAll(clearedMessages)
        logcatApi.readLogcat(projectId,
            deviceSerial,
            allAppIds).collect { message ->
            backlog.addAll(message)
            // The shared flow has no replay, so a batch emitted with no subscribers is not kept by
            // the flow; the backlog keeps it instead.
            flow.emit(message)
        }
    }

    fun observeFilteredOutput(filter: LogcatFilter, appSelection: AndroidAppSelection, allAppIds: List<String>): Flow<List<Line>> {
        // previously formatted message, carried across emissions into formatMessage
        var lastMessage: LogcatMessage? = null
        return flow.onSubscription {
            // Emitting the backlog on subscription lets a late observer see earlier messages
            // before live batches.
            emit(backlog.messages)
        }.map { messages ->
            messages.filter { message ->
                message.header.isSystem || message.header.logLevel >= filter.level
            }.filter { message ->
                message.header.isSystem || appSelection.isAppRelatedMessage(message, allAppIds.toSet())
            }.filter { message ->
                message.header.isSystem || message.matches(filter.query)
            }.flatMap { message ->
                val formattedMessage: List<Line> = formatMessage(message, lastMessage, filter.isLightTheme)
                // This is updated only for messages that passed the filters, so formatting
                // compares against the previously shown message.
                lastMessage = message
                formattedMessage
            }
        }

    }
}
