package fleet.plugins.dap.workspace

import andel.text.line
import andel.text.textLine
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.toRpcResult
import fleet.api.workspace.document.DocumentApi
import fleet.common.DocumentService
import fleet.common.document.openTextDocument
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.util.UID
import fleet.util.async.catching
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.DisconnectArguments
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.RestartFrameArguments
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.TerminateArguments

/**
 * The numeric DAP id is kept as its decimal text inside the UID, so getId can parse it back; 7
 * round-trips as "7".
 */
private inline fun <T> toId(id: Int, constructor: (UID) -> T): T = constructor(UID.fromString(id.toString()))

/**
 * A frame's or a variable's DAP id with its session ("524288/<session>"): an adapter numbers the frames and variables of
 * each session alike, and such an id is held by one frame or variable only.
 */
internal fun DebugSessionId.dapId(id: Int): UID = UID.fromString("$id/${this.id}")

@Suppress("MagicNumber")
private const val DAP_TIMEOUT = 10L

internal fun DebugSession.handleDebugSessionCommand(command: DebugSessionCommand) {
    // An adapter sends no continued event for a request that continues the program (DAP): the session runs from the
    // request on, so that the next stop, on the same thread too, is a new suspension.
    if (command == DebugSessionCommand.Resume || command is DebugSessionCommand.StepOver || command is DebugSessionCommand.StepInto ||
        command is DebugSessionCommand.ForceStepInto || command is DebugSessionCommand.StepOut) state.value = DebugSessionState.Running
    when (command) {
        DebugSessionCommand.Resume -> dapServer.continue_(ContinueArguments())

        DebugSessionCommand.Pause -> dapServer.pause(PauseArguments())

        DebugSessionCommand.Stop -> {
            // Terminate lets the debuggee shut down gracefully; servers that do not advertise it,
            // or leave the flag null, get a disconnect instead.
            if (serverCapabilities.supportsTerminateRequest == true) {
                dapServer.terminate(TerminateArguments())
            }
            else {
                dapServer.disconnect(DisconnectArguments())
            }
        }

        is DebugSessionCommand.StepOver -> {
            // Stack ids that are absent or not numeric are ignored, so the step request is never
            // sent with a missing thread id.
            command.debugStackId?.getId()?.let {
                dapServer.next(NextArguments().apply { threadId = it })
            }
        }

        is DebugSessionCommand.ForceStepInto -> {
            command.debugStackId?.getId()?.let {
                dapServer.stepIn(StepInArguments().apply { threadId = it })
            }
        }

        is DebugSessionCommand.StepInto -> {
            // TODO: enable targeting steps inside the request
            command.debugStackId?.getId()?.let {
                dapServer.stepIn(StepInArguments().apply { threadId = it })
            }
        }

        is DebugSessionCommand.StepOut -> {
            command.debugStackId?.getId()?.let {
                dapServer.stepOut(StepOutArguments().apply { threadId = it })
            }
        }

        is DebugSessionCommand.DropFrame -> {
            // Restart is only sent when the server declared support; otherwise the command is
            // dropped silently.
            if (serverCapabilities.supportsRestartFrame != true) return
            command.frameId.getId()?.let {
                dapServer.restartFrame(RestartFrameArguments().apply { frameId = it })
            }
        }
    }
}

/**
 * Returns null for ids not produced by toId or dapId, such as non-numeric text, which callers treat as
 * "skip the request".
 */
internal fun DebugStackId.getId() = this.id.id.toIntOrNull()

internal fun DebugStackFrameId.getId() = this.id.id.substringBefore('/').toIntOrNull()

internal fun org.eclipse.lsp4j.debug.Thread.toFleetStack() =
    DebugStack(
        presentation = DebugStackPresentation(name, null, null, null),
        id = toId(id, ::DebugStackId),
    )

internal suspend fun StackFrame.toFleetStackFrame(
    rootFileAddress: FileAddress,
    os: Os,
    sessionId: DebugSessionId,
): DebugStackFrame = DebugStackFrame(
    id = DebugStackFrameId(sessionId.dapId(id)),
    position = getSourcePosition(rootFileAddress, os),
    presentation = DebugStackFramePresentation(name, null, null, null),
    canBeDropped = canRestart ?: false,
)

@Suppress("MagicNumber")
private suspend fun StackFrame.getSourcePosition(
    rootFileAddress: FileAddress,
    os: Os,
): SourcePosition? {
    // Frames without a source path, such as native or generated frames, have no position.
    val path = source?.path ?: return null
    // Nor do frames whose file cannot be read on the host (a relative path, library sources that are not there).
    return catching {
        val fileAddress = FileAddress(rootFileAddress.hostId, ProtocolPath.of(path, os))
        val documentApi = DocumentService.workspaceDocumentService() as DocumentApi
        // DAP lines are 1-based, document lines are 0-based
        documentApi.openTextDocument(fileAddress) { _, it ->
            it.text.view().textLine((line - 1).line).fromChar
        }.let {
            SourcePosition(fileAddress, it)
        }
    }.getOrNull()
}

suspend fun <T, R> CompletableFuture<T>.toDebugQueryResult(transform: suspend (T) -> R): RpcResult<R, out DebugQueryFailure> {
    return catching {
        // The blocking wait on the future runs on the IO dispatcher so it does not hold a caller
        // thread.
        withContext(Dispatchers.IO, DapDebugBackendServiceToDebugQueryResultClosure2x1(this@toDebugQueryResult))
    }.map { transform(it) }.toRpcResult(DapDebugBackendServiceToDebugQueryResultClosure4)
}

/**
 * Returned [Any] can:
 * 1. contain [Boolean], [Number] or [String]
 * 2. be of any combination of [List<Any>] and [Map<String, Any>]
 */
internal fun deserializeJsonElement(element: JsonElement): Any = when (element) {
    is JsonObject -> element.mapValues { deserializeJsonElement(it.value) }
    is JsonArray -> element.map(::deserializeJsonElement)
    is JsonPrimitive -> element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull ?: element.content
}
