/*
 * Reads a JavaScript test process's stdout line by line, sends ordinary lines to a test output
 * parser, and attaches a Node debugger session when a debug run prints connection details.
 * processOutput swaps the process's stdout for a fresh buffered channel and starts a saga, bound
 * to the run node, with a closure that holds that channel, the task, this processor, the rerun
 * flag and two shared collections. debugHandlerFlow and the debug sessions it creates share those
 * collections: the set of debugger ports already attached and the map of child run nodes. When
 * stdout ends, the parser is flushed before the test tree is built.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.intellij.smRunner.OutputType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.exec.ExecApiProcess
import fleet.api.isWindows
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.debug
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javacript.workspace.childListener
import fleet.plugins.javacript.workspace.createDebugSession
import fleet.plugins.javacript.workspace.debugStrings
import fleet.plugins.javacript.workspace.parseConnectionOptionsOrNull
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Implementers supply only rerun detection and the parser factory; the default processOutput wires
 * them to the output handling.
 */
interface JsTestMessagesProcessor : RunTaskOutputProcessor {

  fun isRerun(runTask: RunTask): Boolean

  /**
   * Builds the parser in the receiver scope from the test tree, the output channel, the rerun
   * flag, the working directory and an os value that may be null.
   */
  fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
    os: Os?,
  ): JsTestOutputParser

  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    val isRerun = isRerun(runTask)
    val runNodeEntity = previousOutput.runNodeEntity

    // This channel becomes the stdout of the returned output, so downstream consumers read from it
    // and never from the original process stream.
    val outputChannel = Channel<Blob>(Channel.BUFFERED)

    // Holds the debugger ports that already have a session; it is a plain set, while childNodes,
    // also shared with the debug sessions, is a concurrent map keyed by Int.
    val debugInProgress = mutableSetOf<Int>()
    val childNodes = ConcurrentHashMap<Int, RunNodeEntity>()
    val pluginScope = findPluginScope(JSWorkspacePlugin)

    // The job the saga returns is handed back as the processing job, so callers can track or wait
    // on the output handling.
    val processingJob = pluginScope.saga(
      runNodeEntity,
      body = JsTestMessagesProcessorDefaultImplsClosure3(
        outputChannel,
        runTask,
        this@JsTestMessagesProcessor,
        isRerun,
        previousOutput,
        debugInProgress,
        childNodes,
      ),
    )
    // Only stdout is replaced; copy keeps every other field of the process and of the output.
    val processedOutput = previousOutput.copy(execApiProcess = previousOutput.execApiProcess.copy(stdout = outputChannel))
    return OutputProcessingResult(processedOutput, processingJob)
  }

  /** The flow that handles the lines of [outputChannel], as [debugHandlerFlow] run in [parentScope] does. */
  fun debugHandlerFlow(
    parentScope: CoroutineScope,
    outputChannel: ReceiveChannel<Blob>,
    runTask: RunTask,
    previousOutput: RunOutput,
    debugInProgress: MutableSet<Int>,
    mainProcessPid: Int?,
    host: Host?,
    childNodes: ConcurrentHashMap<Int, RunNodeEntity>,
    childInfos: MutableMap<Int, NodeDebuggerChildProcess>,
    splitter: JsTestOutputParser,
    sharedOutputType: OutputType<String>,
    out: Channel<Blob>,
    execApiProcess: ExecApiProcess,
    @Suppress("UNUSED_PARAMETER") unused: Unit = Unit,
  ): Flow<Blob> = parentScope.debugHandlerFlow(outputChannel, runTask, previousOutput, debugInProgress, mainProcessPid, host, childNodes,
                                               childInfos, splitter, sharedOutputType, out, execApiProcess)

  /**
   * The public overload passes its outputChannel here as stdout, out as outputChannel and
   * sharedOutputType as outputType. onEach handles every line before the debounce, so the 5-second
   * debounce in non-debug runs only thins out the blobs emitted downstream, not the lines parsed.
   */
  private fun CoroutineScope.debugHandlerFlow(
    stdout: ReceiveChannel<Blob>,
    runTask: RunTask,
    previousOutput: RunOutput,
    debugInProgress: MutableSet<Int>,
    mainProcessPid: Int?,
    host: Host?,
    childNodes: ConcurrentHashMap<Int, RunNodeEntity>,
    childInfos: MutableMap<Int, NodeDebuggerChildProcess>,
    splitter: JsTestOutputParser,
    outputType: OutputType<String>,
    outputChannel: Channel<Blob>,
    execApiProcess: ExecApiProcess,
  ): Flow<Blob> = stdout.consumeAsFlow()
    .onEach { blob ->
      val line = blob.bytes.decodeToString()
      // Connection details are looked for only in debug runs; a null host or os counts as
      // non-Windows.
      val debuggerOptions: NodeDebuggerOptions? = if (runTask.debug) {
        parseConnectionOptionsOrNull(
          initialInput = line,
          pid = previousOutput.execApiProcess.pid,
          windows = host?.os?.isWindows() == true,
        )
      } else {
        null
      }
      // Debugger service lines are not passed to the test output parser
      if (runTask.debug && line.trim() in debugStrings) return@onEach
      // add returns false for a port already in the set, so a repeated connection line for that
      // port goes to the parser instead of opening a second session.
      if (debuggerOptions != null && debugInProgress.add(debuggerOptions.port)) {
        // The child listener runs in the flow's scope, and its job is passed to the debug session.
        val childListenerJob = launch {
          childListener(
            mainProcessPid = mainProcessPid,
            mainProcessPort = debuggerOptions.port,
            host = host,
            childNodes = childNodes,
            runTask = runTask,
            childInfos = childInfos,
          )
        }
        // On dispose the process is destroyed and the port set cleared, so a later connection line
        // can attach again.
        createDebugSession(
          previousOutput = previousOutput,
          debuggerOptions = debuggerOptions,
          childNodes = childNodes,
          childListenerJob = childListenerJob,
          pluginScope = findPluginScope(JSWorkspacePlugin),
          onDispose = {
            previousOutput.execApiProcess.destroy()
            debugInProgress.clear()
          },
        )
      } else {
        splitter.process(line, outputType)
      }
    }
    .onCompletion {
      // Flushing first passes any buffered partial output to the parser before the tree is built.
      splitter.flush()
      val isWindows = host?.os?.isWindows() == true
      if (isWindows) {
        // On Windows the follow-up work runs in a newly launched coroutine that gets the parser,
        // the process and the output channel, while elsewhere the tree is built at once.
        launch(block = JsTestMessagesProcessorDefaultImplsClosure2x1(splitter, execApiProcess, outputChannel))
      } else {
        splitter.buildTestTree()
      }
    }.let { flow ->
      if (runTask.debug) flow else flow.debounce(5.seconds)
    }
}
