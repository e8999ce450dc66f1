/*
 * Watches the output of Node, npm and browser run tasks started in debug mode. Each stdout line is
 * checked for debugger connection details, and a debug session starts for each newly seen port. A
 * child-listener saga runs alongside that session and shares the childNodes and childInfos maps
 * with it. Other lines go on to the output channel with CRLF endings.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.isWindows
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Host
import fleet.javascript.protocol.BrowserTask
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.javascript.protocol.NodeJsTask
import fleet.javascript.protocol.NpmTask
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineProcessor
import kotlinx.serialization.json.decodeFromJsonElement
import java.util.concurrent.ConcurrentHashMap

internal data class NodeDebugSessionStarter(override val eid: EID) : RunTaskOutputProcessor {
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    return OutputProcessingResult(
      when (runTask.type) {
        NodeJsTask.TYPE, NpmTask.TYPE, BrowserTask.TYPE -> {
          // Non-debug runs and any other task type get the original output back unchanged.
          if (runTask.debug) {
            observedOutput(previousOutput, runTask)
          }
          else {
            previousOutput
          }
        }
        else -> previousOutput
      }
    )
  }

  private suspend fun observedOutput(previousOutput: RunOutput, runTask: RunTask): RunOutput {
    // Ports that already have a session, so a repeated announcement on the same port starts
    // nothing new.
    val debugInProgress = mutableSetOf<Int>()
    val childNodes = ConcurrentHashMap<Int, RunNodeEntity>()
    val mainProcessPid = previousOutput.execApiProcess.pid;

    val host = Host.lookup(runTask.workingDir.hostId)

    val childInfos = ConcurrentHashMap<Int, NodeDebuggerChildProcess>()
    // the browser url is part of the origin browser task, lets decode it and use elsewhere
    @Suppress("RemoveRedundantQualifierName")
    val browserUrl = try {
      val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<BrowserTask>(runTask.task)
      task.url
    }
    catch (e: Throwable) {
      null
    }

    return previousOutput.withStdoutLineProcessor(findPluginScope(JSWorkspacePlugin)) { line, processChannel ->
      val isWindowsOS = host?.os?.let { isWindows(it) } ?: false
      val debuggerOptions = parseConnectionOptionsOrNull(line, mainProcessPid, isWindowsOS)
        ?.copy(urlToOpen = browserUrl)
      // Lines that trim to one of debugStrings are dropped: they are neither forwarded nor parsed
      // into a session.
      if (line.trim() !in debugStrings) {
        when {
          // add returns false for a known port, so that line falls through and is forwarded as
          // plain output.
          debuggerOptions != null && debugInProgress.add(debuggerOptions.port) -> {
            val pluginScope = findPluginScope(JSWorkspacePlugin)
            val childListenerSaga = pluginScope.saga {
              childListener(mainProcessPid,
                            debuggerOptions.port,
                            host,
                            childNodes,
                            runTask,
                            childInfos)
            }
            createDebugSession(
              previousOutput,
              debuggerOptions,
              childNodes,
              childListenerSaga,
              pluginScope
            ) {
              // Clearing the port set lets a later announcement on the same port start a fresh
              // session.
              previousOutput.execApiProcess.destroy()
              debugInProgress.clear()
            }
          }
          else -> processChannel.send(line.toBlobWithCorrectLineEnding())
        }
      }
    }
  }

  private fun String.toBlobWithCorrectLineEnding(): Blob {
    // Turning CRLF into LF first keeps existing CRLF from becoming "\r\r\n": "a\r\n" becomes
    // "a\n", then "a\r\n".
    val lineWithCorrectLineEnding = replace("\r\n", "\n").replace("\n", "\r\n")
    return Blob(lineWithCorrectLineEnding.encodeToByteArray())
  }

  companion object : EntityType<NodeDebugSessionStarter>(NodeDebugSessionStarter::class, ::NodeDebugSessionStarter, RunTaskOutputProcessor)
}
