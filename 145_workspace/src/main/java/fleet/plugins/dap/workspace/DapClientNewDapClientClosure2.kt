/*
 * Turns debug adapter events into changes on the debug session, the run node, console output and
 * backend progress. The debug session is looked up lazily, and only the stopped and continued
 * handlers read it; they set its state directly. Output, progress and run-node stops are scheduled
 * through pluginScope.changeAsync, so each handler returns before its change is applied. Progress
 * providers live in a concurrent map that is keyed by the adapter's progress id and shared across
 * the start, update and end handlers. A runInTerminal request is answered through a future that a
 * saga receives.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.common.SimpleProgressProvider
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dap.workspace.DapClient.log
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugSuspensionId
import fleet.util.UID
import fleet.workspace.run.api.StandardOutputEntity
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import org.eclipse.lsp4j.debug.BreakpointEventArguments
import org.eclipse.lsp4j.debug.CapabilitiesEventArguments
import org.eclipse.lsp4j.debug.ContinuedEventArguments
import org.eclipse.lsp4j.debug.ExitedEventArguments
import org.eclipse.lsp4j.debug.InvalidatedEventArguments
import org.eclipse.lsp4j.debug.LoadedSourceEventArguments
import org.eclipse.lsp4j.debug.MemoryEventArguments
import org.eclipse.lsp4j.debug.ModuleEventArguments
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.ProcessEventArguments
import org.eclipse.lsp4j.debug.ProgressEndEventArguments
import org.eclipse.lsp4j.debug.ProgressStartEventArguments
import org.eclipse.lsp4j.debug.ProgressUpdateEventArguments
import org.eclipse.lsp4j.debug.RunInTerminalRequestArguments
import org.eclipse.lsp4j.debug.RunInTerminalResponse
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.ThreadEventArguments
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

/**
 * progressProviders is read by progressUpdate and removed from by progressEnd, and those calls can
 * come from a different thread than the one that fills it, so it must stay concurrent.
 */
class DapClientNewDapClientClosure2 internal constructor(
  debugSessionDeferred: CompletableDeferred<DebugSession>,
  private val pluginScope: PluginScope,
  private val entityWithOutput: StandardOutputEntity,
  private val progressProviders: ConcurrentHashMap<String, SimpleProgressProvider>,
  private val runNodeEntity: RunNodeEntity,
) : IDebugProtocolClient {

  /**
   * The session is built on first access from the deferred and then reused, so a stopped or
   * continued event that arrives first is what triggers the lookup.
   */
  val debugSession: DebugSession by lazy(DapClientNewDapClientDebugSessionClosure2x2(debugSessionDeferred))

  /**
   * Only logs and delegates; the session state is not touched here.
   */
  override fun initialized() {
    log.trace("initialized")
    super.initialized()
  }

  override fun stopped(args: StoppedEventArguments?) {
    // A null event is dropped without logging or calling the default handler; every handler below
    // that has this guard behaves the same way.
    if (args == null) return
    log.trace { "stopped: $args" }
    // A non-null threadId is turned into a string and parsed as a UID; if parsing yields null, or
    // there is no threadId, a random UID is used, so every stop still gets a suspension id.
    val suspensionId = args.threadId?.let { DebugSuspensionId(UID.fromString(it.toString()) ?: UID.random()) }
                       ?: DebugSuspensionId(UID.random())
    debugSession.state.value = DebugSessionState.Suspended(suspensionId)
    super.stopped(args)
  }

  override fun continued(args: ContinuedEventArguments?) {
    log.trace { "continued: $args" }
    // Has no null guard, so a null event still sets the state to Running and is passed to the
    // default handler.
    debugSession.state.value = DebugSessionState.Running
    super.continued(args)
  }

  override fun exited(args: ExitedEventArguments?) {
    log.trace { "exited: $args" }
    // Both exited and terminated schedule the same stop of the run node, so a session that reports
    // both events causes two scheduled changes.
    pluginScope.changeAsync {
      stopRunNodeEntity()
    }
    super.exited(args)
  }

  override fun terminated(args: TerminatedEventArguments?) {
    log.trace("terminated")
    pluginScope.changeAsync {
      stopRunNodeEntity()
    }
    super.terminated(args)
  }

  /**
   * Thread, breakpoint, module, loaded-source, process, capabilities, invalidated and memory
   * events are only logged and passed to the default implementation.
   */
  override fun thread(args: ThreadEventArguments?) {
    if (args == null) return
    log.trace { "thread: $args" }
    super.thread(args)
  }

  override fun output(args: OutputEventArguments?) {
    if (args == null) return
    log.trace { "output: `${args.output}`" }
    // The output text and its target entity are handed to the scheduled change; nothing is written
    // at the moment of the call.
    pluginScope.changeAsync(DapClientNewDapClientOutputClosure2x2(entityWithOutput, args))
    super.output(args)
  }

  override fun breakpoint(args: BreakpointEventArguments?) {
    if (args == null) return
    log.trace { "breakpoint: $args" }
    super.breakpoint(args)
  }

  override fun module(args: ModuleEventArguments?) {
    if (args == null) return
    log.trace { "module: $args" }
    super.module(args)
  }

  override fun loadedSource(args: LoadedSourceEventArguments?) {
    if (args == null) return
    log.trace { "loadedSource: $args" }
    super.loadedSource(args)
  }

  override fun process(args: ProcessEventArguments?) {
    if (args == null) return
    log.trace { "process: $args" }
    super.process(args)
  }

  override fun capabilities(args: CapabilitiesEventArguments?) {
    if (args == null) return
    log.trace { "capabilities: $args" }
    super.capabilities(args)
  }

  override fun progressStart(args: ProgressStartEventArguments?) {
    if (args == null) return
    log.trace { "progressStart: $args" }
    val backendProgressId = BackendProgressId(uid = UID.random())
    val title = args.title
    val message = args.message ?: ""
    val cancellable = args.cancellable ?: false
    // DAP reports percentage in 0..100, the backend progress expects a fraction
    val percentage = args.percentage?.let { it / 100.0 }
    // Its id is a fresh random UID, not the adapter's progressId; the adapter's id remains
    // available through args, which is passed along below.
    val backendProgress = BackendProgress(
      id = backendProgressId,
      title = title,
      message = message,
      details = "",
      state = BackendProgressState.RUNNING,
      canBePaused = false,
      cancellable = cancellable,
      fraction = percentage
    )
    // The map and this client go into the scheduled change, together with the adapter's args.
    pluginScope.changeAsync(DapClientNewDapClientProgressStartClosure2x2(backendProgress,
                                                                         pluginScope,
                                                                         progressProviders,
                                                                         args,
                                                                         this))
    super.progressStart(args)
  }

  override fun progressUpdate(args: ProgressUpdateEventArguments?) {
    if (args == null) return
    log.trace { "progressUpdate: $args" }
    // Gives null if no provider is stored under this id, for example when the start change has not
    // run yet; the nullable value is passed on as it is.
    val progressProvider = progressProviders[args.progressId]
    pluginScope.changeAsync(DapClientNewDapClientProgressUpdateClosure2x2(progressProvider, args))
    super.progressUpdate(args)
  }

  override fun progressEnd(args: ProgressEndEventArguments?) {
    if (args == null) return
    log.trace { "progressEnd: $args" }
    // Removing the entry here means that any later update carrying the same id finds nothing in
    // the map.
    val progressProvider = progressProviders.remove(args.progressId)
    pluginScope.changeAsync(DapClientNewDapClientProgressEndClosure2x2(progressProvider))
    super.progressEnd(args)
  }

  override fun invalidated(args: InvalidatedEventArguments?) {
    if (args == null) return
    log.trace { "invalidated: $args" }
    super.invalidated(args)
  }

  override fun memory(args: MemoryEventArguments?) {
    if (args == null) return
    log.trace { "memory: $args" }
    super.memory(args)
  }

  override fun runInTerminal(args: RunInTerminalRequestArguments?): CompletableFuture<RunInTerminalResponse> {
    log.trace { "runInTerminal: $args" }
    val response = CompletableFuture<RunInTerminalResponse>()
    if (args == null) {
      // A null request fails at once with a NullPointerException, and no saga is started.
      response.completeExceptionally(NullPointerException())
    }
    else {
      // The saga receives this client, the request and the future; the future goes back to the
      // caller right away, before the saga completes it.
      pluginScope.saga(body = DapClientNewDapClientRunInTerminalClosure2x3(this, args, response))
    }
    return response
  }

  /**
   * Runs inside a change scope, which is why exited and terminated call it from changeAsync.
   */
  private fun ChangeScope.stopRunNodeEntity() {
    shared(DapClientNewDapClientStopRunNodeEntityClosure2x1(runNodeEntity))
  }
}
