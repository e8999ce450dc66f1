/*
 * Wraps the raw RPC call in an extension that creates both channels, reads the cursor shape from
 * metadata and returns an AlacrittyProcess either way. On success, wrapped blobs are decoded into
 * TerminalUpdate values as the channel is read. On failure, a closed channel holding a single
 * error screen replaces the process output, so callers handle both outcomes the same way.
 */
@file:JvmName("AlacrittyApiKt")

package fleet.protocol.run

import fleet.api.EnvironmentOpts
import fleet.api.ExitStatus
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.exec.CursorShape
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.api.message
import fleet.rpc.core.util.map
import fleet.util.channels.channels
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.serialization.json.Json

const val TERMINAL_CURSOR_META_KEY = "DEFAULT_CURSOR_SHAPE"

private val logger: KLogger by lazy { KLoggers.logger(AlacrittyApi::class) }

// Tag bytes of the binary encoding
private const val UNIX_ROOT: Byte = 0
private const val WINDOWS_ROOT: Byte = 1
private const val OPTION_NONE: Byte = 0
private const val OPTION_SOME: Byte = 1
private const val TU_SCREEN_UPDATE: Byte = 0
private const val TU_EXECUTION_UNIT_BEGIN: Byte = 1
private const val TU_EXECUTION_UNIT_COMPLETE: Byte = 2
private const val TU_SHELL_INITIALIZED: Byte = 3

suspend fun AlacrittyApi.execAlacritty(
  program: String,
  arguments: List<String>,
  workingDirectoryPath: ProtocolPath?,
  environment: EnvironmentOpts,
  dimensions: TerminalDimensions,
  meta: Map<String, String>,
  hacks: Hacks,
): AlacrittyProcess {
  // The update sender and the control receiver are passed to the remote call; the other halves are
  // kept for the returned process.
  val (terminalUpdatesSender, terminalUpdatesReceiver) = channels<TerminalUpdateWrapper>(1024)
  val (controlSender, controlReceiver) = channels<AlacrittyControl>(1024)

  // A missing key yields null, and a malformed JSON value is logged and also yields null; both
  // fall back to CursorShape.BLOCK in the call below.
  val cursorShape: CursorShape? = runCatching {
    meta[TERMINAL_CURSOR_META_KEY]?.let { cursorShapeBlob ->
      Json.decodeFromString(CursorShape.serializer(), cursorShapeBlob)
    }
  }.onFailure { ex ->
    logger.error(ex) { "Cannot deserialize cursor shape" }
  }.getOrNull()

  return when (val maybeSpawned: RpcResult<SpawnedProcess, IOError> = execAlacritty(
    AlacrittyCommand(
      program,
      arguments,
      workingDirectoryPath,
      environment,
    ),
    dimensions,
    cursorShape ?: CursorShape.BLOCK,
    terminalUpdatesSender,
    controlReceiver,
    hacks,
  )) {
    is RpcResult.Success -> {
      val spawnedProcess: SpawnedProcess = maybeSpawned.value
      // Each wrapper's blob bytes are decoded into a TerminalUpdate only when the consumer reads
      // that element.
      val terminalUpdates: ReceiveChannel<TerminalUpdate> = terminalUpdatesReceiver.map {
        TerminalUpdateBinaryDecoder(it.blob.bytes).decodeTerminalUpdate()
      }
      AlacrittyProcess(spawnedProcess.pid, terminalUpdates, controlSender, spawnedProcess.exitCode, meta)
    }
    is RpcResult.Failure -> {
      // Capacity 1 means the single trySend into this fresh channel has room, so its onFailure
      // branch is not expected to run.
      val screenUpdates = Channel<TerminalUpdate>(1)
      screenUpdates.trySend(
        TerminalUpdate.StateUpdate(
          ScreenState.empty,
          listOf(Line(listOf(LineChunk("Error: ${maybeSpawned.error.message()}", fgColor = TerminalColor.Indexed(0), bgColor = TerminalColor.Indexed(15), 0)), false))))
        .onFailure { error("Send to an empty buffered channel failed") }
      // Closing after the error frame lets readers drain that one update and then see the end of
      // the stream.
      screenUpdates.close()
      // No process was spawned, so pid 0 is reported and the exit status is an already completed
      // deferred with code 127.
      AlacrittyProcess(0, screenUpdates, controlSender, CompletableDeferred(ExitStatus.ExitCode(127)), meta)
    }
  }
}
