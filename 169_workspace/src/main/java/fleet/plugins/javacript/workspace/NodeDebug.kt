package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.ProtocolPath
import fleet.api.RemoteProcess
import fleet.api.exec.processOutput
import fleet.api.isWindows
import fleet.common.debug.DebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.NodeJsTask
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.javascript.common.node.NodeInterpreter
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.run.RunTask
import fleet.rpc.client.RpcClientException
import fleet.util.UID
import fleet.util.logging.logger
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

val debugStrings: Set<String> by lazy(NodeDebugDebugStringsClosure2)

/**
 * Parses a node inspector `ws://host:port/id` address from the first line of [initialInput].
 *
 * @return parsed debugger options on success, null otherwise
 */
fun parseConnectionOptionsOrNull(initialInput: String, pid: Int?, windows: Boolean): NodeDebuggerOptions? {
  // Only the first line is examined, and it is trimmed only when a newline exists.
  val line = if (!initialInput.contains("\n")) {
    initialInput
  } else {
    val newLinePosition = initialInput.indexOf("\n")
    initialInput.substring(0, newLinePosition).trim()
  }

  val indexOfProto = line.indexOf("ws://")
  if (indexOfProto < 0) {
    return null
  }
  val substring = line.substring(indexOfProto).trimEnd()
  val endIndex = substring.indexOf(',').let { commaIndex -> if (commaIndex >= 0) commaIndex else substring.length - 1 }
  val lci = substring.lastIndexOf(":", endIndex).takeIf { it != -1 } ?: return null
  val slci = substring.indexOf('/', lci).takeIf { it != -1 } ?: return null
  val port = substring.substring(lci + 1, slci).trim().toIntOrNull() ?: run {
    logger<NodeJsTask>().warn { "Failed to parse port number from line: $line" }
    return null
  }

  val address = substring.substring(5, lci).let { host ->
    var out = host
    if (windows) {
      // Strip trailing ':'-separated suffixes from the host, skipping over "::" groups
      var i = 0
      var curIndex = out.lastIndexOf(':')
      // The loop is capped at ten passes. Each pass either cuts the host at the current colon or
      // moves to an earlier colon, so "a:b:c" becomes "a:b" and then "a". A colon at index 0 ends
      // the loop.
      while (curIndex > 0 && i < 10) {
        val nextColons = out.indexOf("::", curIndex)
        if(curIndex != nextColons) {
          out = out.substring(0, curIndex)
          curIndex = out.lastIndexOf(':')
        } else {
          curIndex = out.lastIndexOf(':', nextColons - 1)
        }
        i ++
      }
    }
    out
  }
  // The session path is everything after the port's slash, trimmed.
  return NodeDebuggerOptions(address, port, substring.substring(slci + 1).trim(), pid, windows)
}

/**
 * Any decoding failure yields null, so the caller treats those parameters as not matching.
 */
private inline fun <reified T> JsonElement.tryDecode(): T? = try {
  Json.decodeFromJsonElement<T>(this)
} catch (t: Throwable) {
  null
}

suspend fun getOrCreateDebugSessionEntity(node: RunNodeEntity,
                                          debuggerAddress: NodeDebuggerOptions,
                                          childNodes: MutableMap<Int, RunNodeEntity>): DebugSessionEntity {
  // A fresh id is drawn on every call. It is used only when a new session entity has to be
  // created.
  val debugSessionId = DebugSessionId(UID.random())
  val entity = DebugSessionEntity.parentAttr.entities(node).firstOrNull()
               ?: return change {
                 shared(NodeDebugGetOrCreateDebugSessionEntityClosure2x1(node, debuggerAddress, debugSessionId))
               }

  // The existing entity is reused when its decoded parameters, as main or child options, carry the
  // same port as the new address.
  if (entity.debugSessionId != debugSessionId) {
    val options = entity.parameters.tryDecode<NodeDebuggerOptions>()
    val isSameSession = options?.port == debuggerAddress.port ||
                        entity.parameters.tryDecode<NodeDebuggerChildProcess>()?.port == debuggerAddress.port
    if (!isSameSession) {
      // A different port means a child process: its run node is looked up by port, or created, and
      // the new session hangs under that node.
      val childNode = childNodes[debuggerAddress.port] ?: change {
        shared(NodeDebugGetOrCreateDebugSessionEntityNewNodeClosure1x1(node, debuggerAddress))
      }
      // Recording the node lets later calls for the same port reuse it instead of creating
      // another.
      childNodes.putIfAbsent(debuggerAddress.port, childNode)

      return change {
        shared(NodeDebugGetOrCreateDebugSessionEntityClosure3x1(childNode, debuggerAddress, debugSessionId))
      }
    }
  }

  return entity
}

suspend fun createDebugSession(
  previousOutput: RunOutput,
  debuggerOptions: NodeDebuggerOptions,
  childNodes: MutableMap<Int, RunNodeEntity>,
  childListenerJob: Job,
  pluginScope: PluginScope,
  onDispose: suspend () -> Unit,
) {
  val parentNode = previousOutput.runNodeEntity

  val debugSessionEntity = getOrCreateDebugSessionEntity(node = parentNode,
                                                         debuggerAddress = debuggerOptions,
                                                         childNodes = childNodes)

  // On disposal, scanning stops first, then the change for childNodes is queued before the map is
  // cleared, and finally the caller's onDispose runs in pluginScope.
  debugSessionEntity.onDispose(pluginScope) {
    childListenerJob.cancel()
    pluginScope.changeAsync(NodeDebugCreateDebugSessionClosure2x1(childNodes))
    childNodes.clear()
    pluginScope.launch(block = NodeDebugCreateDebugSessionClosure2x2(onDispose))
  }
}

internal suspend fun handleChildProcesses(
  mainProcess: RemoteProcess,
  host: Host?,
  runTask: RunTask,
  childInfos: MutableMap<Int, NodeDebuggerChildProcess>,
  mainProcessPort: Int?,
) {
  // Without a host there is no way to run port queries, so nothing is collected.
  if (host == null) return
  coroutineScope {
    mainProcess.children.orEmpty().forEach { child ->
      if (!child.name.contains("node", true)) return@forEach
      getNodeProcessPorts(host, child.pid, runTask.workingDir.path).forEach { childPort ->
        if (mainProcessPort == null || childPort != mainProcessPort) {
          childInfos[childPort] = NodeDebuggerChildProcess(childPort, child.pid)
        }
      }
    }
  }
}

private suspend fun attachChildren(
  childInfos: MutableMap<Int, NodeDebuggerChildProcess>,
  runTask: RunTask,
  childNodes: MutableMap<Int, RunNodeEntity>,
) {
  // Ports already present in childNodes are skipped. Each new one gets a run node and then a
  // second change bound to that node.
  childInfos.values.forEach { childInfo ->
    if (!childNodes.containsKey(childInfo.port)) {
      val childRunNode = change { shared(NodeDebugAttachChildrenNewNodeClosure2x1x1(runTask, childInfo)) }
        .also {
          childNodes[childInfo.port] = it
        }

      change {
        shared(NodeDebugAttachChildrenClosure2x1x1(childRunNode, childInfo))
      }
    }
  }
  // Clearing leaves the next scan to rebuild the pending set from scratch.
  childInfos.clear()
}

suspend fun childListener(
  mainProcessPid: Int?,
  mainProcessPort: Int?,
  host: Host?,
  childNodes: MutableMap<Int, RunNodeEntity>,
  runTask: RunTask,
  childInfos: MutableMap<Int, NodeDebuggerChildProcess>,
) {
  // The loop never returns on its own and ends only when its coroutine is cancelled at a delay.
  while (true) {
    // With no main port, each pass only waits 500 ms.
    if (mainProcessPort == null) {
      delay(500)
    } else {
      if (mainProcessPid != null) {
        // A failed RPC is logged and skips this scan, but pending childInfos are still attached
        // below.
        val mainProcess = try {
          host?.exec?.getProcessInfo(mainProcessPid)
        } catch (e: RpcClientException) {
          val logger = logger<NodeCommandLauncher>()
          logger.warn(e, "Cannot get process info for the parent process")
          null
        }

        mainProcess?.let {
          handleChildProcesses(mainProcess, host, runTask, childInfos, mainProcessPort)
        }
      }

      // The two-second wait spaces scans apart before the collected children are attached.
      delay(2000)
      attachChildren(childInfos, runTask, childNodes)
    }
  }
}

suspend fun getNodeProcessPorts(host: Host, pid: Int, workingDir: ProtocolPath): Set<Int> {
  val stdoutString = try {
    // On Windows, netstat lists TCP rows with the PID at the end. Elsewhere, lsof lists only this
    // pid's listening TCP sockets.
    if (isWindows(host.os)) host.exec.processOutput("netstat", "-ano", "-p", "TCP") { workingDirectory = workingDir }
    else host.exec.processOutput("lsof", "-P", "-p", "$pid", "-iTCP", "-sTCP:LISTEN") { workingDirectory = workingDir }
  } catch (e: RpcClientException) {
    val logger = logger<NodeInterpreter>()
    logger.warn(e, "Cannot detect child process port")
    return emptySet()
  }.stdoutString()
  // Rows are kept when the pid appears as a space-delimited word or ends the line. Any RPC failure
  // above returns an empty set instead.
  return stdoutString.split("\n")
    .map(String::trim)
    .filter { " $pid " in it || it.endsWith(" $pid") }
    .mapNotNull { line ->
      // The port follows the first ':' and ends at the next space, if any
      val colon = line.indexOf(':')
      val nextWs = if (colon <= 0) -1 else line.indexOf(' ', colon)
      when {
        colon < 0 -> null
        nextWs > 0 -> line.substring(colon + 1, nextWs).toIntOrNull()
        else -> line.substring(colon + 1).toIntOrNull()
      }
    }.toSet()
}

fun watchProcessAndStartNodeDebugIfNotYet(
  pluginScope: PluginScope,
  proc: RunOutput,
  host: Host,
  runTask: RunTask,
  urlInBrowser: String? = null,
) {
  pluginScope.saga {
    val nextSleep = 500L
    var atMost = 100
    // The post-decrement runs at most 100 passes, 500 ms apart, which is about 50 seconds.
    while (atMost-- > 0) {
      val pid = proc.execApiProcess.pid
      val ports =
        if (pid != null) getNodeProcessPorts(host, pid, runTask.workingDir.path)
        else emptySet()
      // An existing session under the run node ends the watch without creating another.
      val foundExistingDebugSession =
        DebugSessionEntity.parentAttr.entities(proc.runNodeEntity)
          .firstOrNull() != null
      if (foundExistingDebugSession) {
        break
      }
      else if (ports.isNotEmpty()) {
        // The first non-empty port set triggers the one change, and the watch stops.
        change(NodeDebugWatchProcessAndStartNodeDebugIfNotYetClosure1x1(proc, ports, urlInBrowser))
        break
      }
      delay(nextSleep)
    }
  }
}
