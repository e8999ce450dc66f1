/*
 * Serves the IDE's debugger API by speaking the Debug Adapter Protocol, through lsp4j, to an
 * adapter process that a debugger starts for each session. startSession launches that process and
 * connects a client to it. It then sends initialize, launch or attach, the stored line breakpoints
 * for files under the project root, and configurationDone, and only after that records the session
 * in sessions. Breakpoints live in one shared map, and each change to a stored line breakpoint
 * re-sends that file's whole list to every session whose root contains the file. Queries turn DAP
 * futures into RpcResult through toDebugQueryResult. Numeric DAP ids travel inside UIDs, and frame
 * and variable ids also carry their session.
 */
package fleet.plugins.dap.workspace

import andel.text.charSequence
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.name
import fleet.api.startsWith
import fleet.api.toRpcResult
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.getDebugSessionEntity
import fleet.common.document.editors
import fleet.common.document.lookupDocument
import fleet.common.document.multiCaretEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.CompletionEventChunk
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugEvaluateContext
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariableUpdate
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ExceptionPresentation
import fleet.protocol.debug.ExpressionInfo
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint
import fleet.protocol.debug.ProcessAttachInfo
import fleet.protocol.debug.VariableActionResult
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlin.time.TimeSource

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

import org.eclipse.lsp4j.debug.Breakpoint
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.CompletionsArguments
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.SourceBreakpoint
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.Launcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import andel.text.line
import andel.text.textLine
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.workspace.document.DocumentApi
import fleet.common.DocumentService
import fleet.common.document.openTextDocument
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.protocol.debug.DebugStackPresentation
import fleet.util.async.catching
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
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
 * Holds two concurrent maps that RPC calls, sagas and the DAP client code can all reach at once,
 * so every read and write goes through ConcurrentHashMap operations.
 */
@Suppress("UNCHECKED_CAST")
class DapDebugBackendService(private val pluginScope: PluginScope) : DebugBackendApi {
  companion object {
    val log: KLogger = KLoggers.logger(DapDebugBackendService::class)
  }

  /**
   * Only line breakpoints are kept here. They are keyed by id, and a file's full list is rebuilt
   * from this map each time, because a DAP setBreakpoints request replaces all breakpoints the
   * adapter has for that source.
   */
  private val breakpoints = ConcurrentHashMap<DebugBreakpointId, LineBreakpoint>()
  /**
   * A session appears here only after its launch succeeded. An id that is missing makes every
   * query below return SessionClosed.
   */
  internal val sessions = ConcurrentHashMap<DebugSessionId, DebugSession>()

  override suspend fun getSupportedDebuggers(): Flow<List<DebuggerId>> {
    log.trace("getSupportedDebuggers")
    return queryAsFlow(DapDebugBackendServiceGetSupportedDebuggersClosure2)
  }

  override suspend fun addBreakpoint(breakpoint: FleetBreakpoint): Boolean {
    log.trace("addBreakpoint")
    // Other breakpoint kinds are refused with false and are not stored. A line breakpoint replaces
    // any earlier entry with the same id.
    val lineBreakpoint = breakpoint as? LineBreakpoint ?: return false

    breakpoints[breakpoint.id] = breakpoint
    updateBreakpointsInFile(lineBreakpoint.file)
    return true
  }

  override suspend fun updateBreakpoint(breakpoint: FleetBreakpoint) {
    log.trace("updateBreakpoint")
    // Unlike addBreakpoint, this ignores other breakpoint kinds without any signal to the caller.
    if (breakpoint is LineBreakpoint) {
      breakpoints[breakpoint.id] = breakpoint
      updateBreakpointsInFile(breakpoint.file)
    }
  }

  override suspend fun removeBreakpoint(breakpointId: DebugBreakpointId) {
    log.trace("removeBreakpoint")
    // Removing an unknown id does nothing. Otherwise the file's remaining breakpoints are re-sent,
    // and an empty list clears them in the adapter.
    val breakpoint = breakpoints.remove(breakpointId) ?: return
    updateBreakpointsInFile(breakpoint.file)
  }

  override suspend fun startSession(
    platform: DebuggerId,
    sessionId: DebugSessionId,
    projectRootId: ProjectRootId,
    parameters: JsonElement,
  ): RpcResult<Unit, DebugQueryFailure> {
    log.trace { "startSession, args: $parameters" }
    // The checks up to the launch start nothing, so their failures need no cleanup.
    val sharedProjectRootEntity = entity(SharedProjectRootEntity.idAttr, projectRootId) ?: return RpcResult.failure(
      DebugQueryFailure.Failure("Failed to retrieve SharedProjectRootEntity with id ${projectRootId.uid.id}"))
    val debugger = getDapDebugger(platform) ?: return RpcResult.failure(
      DebugQueryFailure.Failure("$platform debugging is not supported"))

    // A failed launch of the adapter process becomes ConnectionFailed, carrying the exception's
    // message.
    val debuggerSessionResult = debugger.launchDebuggerSession(sharedProjectRootEntity)
    debuggerSessionResult.exceptionOrNull()?.let {
      return RpcResult.failure(DebugQueryFailure.ConnectionFailed(it.message))
    }
    val debuggerSession = debuggerSessionResult.getOrThrow()

    // Starts as Running. The same flow object is stored in the DebugSession and handed out by
    // connectToSession, so every reader sees the same state.
    val debugSessionState = MutableStateFlow<DebugSessionState>(DebugSessionState.Running)
    val debugSessionEntity = getDebugSessionEntity(sessionId) ?: return RpcResult.failure(
      DebugQueryFailure.Failure("Failed to retrieve DebugSessionEntity with id ${sessionId.id.id}"))
    val runNodeEntity = debugSessionEntity.parent
    val startSessionParameters = Json.decodeFromJsonElement(StartSessionParameters.serializer(), parameters)

    // The client is built before the session exists and receives it through this deferred. The
    // deferred is completed only on the success path below and stays open on any failure.
    val debugSessionDeferred = CompletableDeferred<DebugSession>()
    change(DapDebugBackendServiceStartSessionClosure3(runNodeEntity))
    val dapClient = newDapClient(runNodeEntity, debugSessionDeferred, pluginScope)

    // Started before the launch requests, with the same client and adapter process that the launch
    // below uses.
    saga(pluginScope, body = DapDebugBackendServiceStartSessionClosure4(this, sessionId, dapClient, debuggerSession, runNodeEntity))

    // Used only for exceptions thrown inside the try. It shows the message as program output,
    // reports termination through the client, logs the error and returns Failure.
    fun fail(e: Exception): RpcResult<Unit, DebugQueryFailure.Failure> {
      e.message?.let { message ->
        dapClient.output(OutputEventArguments().apply { output = message })
      }
      dapClient.terminated(TerminatedEventArguments())
      log.error(e) { "Failed to launch debug session" }
      return RpcResult.failure(DebugQueryFailure.Failure(e.message))
    }

    try {
      val rootFileAddress = sharedProjectRootEntity.fileAddress
      // If the host's file system cannot be found, the already running adapter process is stopped
      // and termination is reported before returning.
      val os = Filesystem.lookup(rootFileAddress.hostId)?.os
               ?: run {
                 debuggerSession.stop()
                 dapClient.terminated(TerminatedEventArguments())
                 return RpcResult.failure(DebugQueryFailure.ConnectionFailed("Cannot find ExecService for $rootFileAddress"))
               }
      // launchDebugSession stops the adapter process itself on its own failures, so the Failure
      // branch only forwards the error.
      when (val result = launchDebugSession(debuggerSession, startSessionParameters, dapClient, rootFileAddress)) {
        is RpcResult.Success -> {
          val (dapServer, capabilities) = result.value
          val debugSession =
            DebugSession(dapServer = dapServer,
                         serverCapabilities = capabilities,
                         projectRootEntity = sharedProjectRootEntity,
                         os = os,
                         state = debugSessionState,
                         platform)

          // Save debug session to enable dapClient to issue commands
          debugSessionDeferred.complete(debugSession)
          // Added only after the deferred is completed, so lookups by id find sessions that have
          // finished initialize, launch and breakpoint setup.
          sessions[sessionId] = debugSession

          return RpcResult.success(Unit)
        }
        is RpcResult.Failure -> return RpcResult.failure(result.error)
      }
    }
    catch (e: Exception) {
      return fail(e)
    }
  }

  override suspend fun connectToSession(sessionId: DebugSessionId,
                                        commandsFlow: Flow<DebugSessionCommand>): RpcResult<RpcFlow<DebugSessionState>, DebugQueryFailure> {
    log.trace("connectToSession")
    val debugSession = sessions[sessionId] ?: return RpcResult.failure(DebugQueryFailure.SessionClosed(sessionId))

    // Commands from the caller's flow are consumed in a saga in the plugin scope. The returned
    // flow is the session's state, which handleDebugSessionCommand sets to Running for resume and
    // step commands.
    saga(pluginScope, body = DapDebugBackendServiceConnectToSessionClosure2(commandsFlow, debugSession))
    return RpcResult.success(debugSession.state.toRpc())
  }

  override suspend fun listStacks(sessionId: DebugSessionId, suspensionId: DebugSuspensionId): RpcResult<List<DebugStack>, DebugQueryFailure> {
    log.trace("listStacks")
    val debugSession = sessions[sessionId] ?: return RpcResult.failure(DebugQueryFailure.SessionClosed(sessionId))

    // Each DAP thread becomes one stack. The suspension id is handed to the transform.
    return  toDebugQueryResult(debugSession.dapServer.threads(), DapDebugBackendServiceListStacksClosure2(suspensionId))
  }

  override suspend fun listStackFrames(sessionId: DebugSessionId,
                                       suspensionId: DebugSuspensionId,
                                       stackId: DebugStackId): RpcResult<List<DebugStackFrame>, DebugQueryFailure> {
    log.trace("listStackFrames")
    val debugSession = sessions[sessionId] ?: return RpcResult.failure(DebugQueryFailure.SessionClosed(sessionId))

    // The stack id holds the DAP thread id as plain digits, as toId writes it. For example, thread
    // 3 gives "3" and then 3. Any non-numeric id fails the query.
    return when (val stackIndex = stackId.getId()) {
      is Int -> {
        val args = StackTraceArguments().apply {
          threadId = stackIndex
        }
        val response = debugSession.dapServer.stackTrace(args)
        // Frames get session-qualified ids through dapId, so a later frameId is parsed with
        // DebugStackFrameId.getId.
        toDebugQueryResult(response, DapDebugBackendServiceListStackFramesClosure2(debugSession, sessionId))
      }
      else -> {
        RpcResult.failure(DebugQueryFailure.Failure("stackId `${stackId.id.id}` is not integer"))
      }
    }
  }

  override suspend fun listFrameVariables(sessionId: DebugSessionId,
                                          suspensionId: DebugSuspensionId,
                                          frameId: DebugStackFrameId): RpcResult<List<DebugVariable>, DebugQueryFailure> {
    log.trace("listFrameVariables")
    val debugSession = sessions[sessionId] ?: return RpcResult.failure(DebugQueryFailure.SessionClosed(sessionId))

    // getId strips the session part, so "524288/<session>" becomes the DAP frame id 524288.
    return when (val stackIndex = frameId.getId()) {
      is Int -> {
        val args = ScopesArguments().apply {
          this.frameId = stackIndex
        }
        toDebugQueryResult(debugSession.dapServer.scopes(args), DapDebugBackendServiceListFrameVariablesClosure2(frameId))
      }
      else -> {
        RpcResult.failure(DebugQueryFailure.Failure("frameId `${frameId.id.id}` is not integer"))
      }
    }
  }

  override suspend fun listVariableChildren(sessionId: DebugSessionId,
                                            suspensionId: DebugSuspensionId,
                                            variableId: DebugVariableId,
                                            fetchMoreAction: DebugVariableAction.FetchMore?): RpcResult<List<DebugVariable>, DebugQueryFailure> {
    log.trace("listVariableChildren")
    val debugSession = sessions[sessionId] ?: return RpcResult.failure(DebugQueryFailure.SessionClosed(sessionId))

    // A scope's id names its frame too ("1@524288/<session>"): LLDB's adapter lists under a scope's reference the
    // variables of the frame whose scopes it gave last, so that frame's scopes are asked for again first.
    val (reference, frameId) = variableId.id.id.substringBefore('/').split('@').let { it[0] to it.getOrNull(1) }
    // Example: "1@524288/<session>" becomes "1@524288", split into reference "1" and frame
    // "524288". An id without '@', such as "7/<session>", yields a null frame and sends no scopes
    // request. The scopes result is awaited only for ordering: its value is dropped by the empty
    // transform and its failure is ignored.
    frameId?.let { debugSession.dapServer.scopes(ScopesArguments().apply { this.frameId = it.toInt() }).toDebugQueryResult {} }
    val args = VariablesArguments().apply {
      // The variable's reference is used directly as the DAP variablesReference; a value that does not fit
      // in Int is truncated by toInt.
      variablesReference = reference.toInt()
    }
    // Children are mapped with the session id so their ids stay session-qualified.
    return toDebugQueryResult(debugSession.dapServer.variables(args), DapDebugBackendServiceListVariableChildrenClosure2(sessionId))
  }

  override suspend fun subscribeForVariablesUpdates(sessionId: DebugSessionId, suspensionId: DebugSuspensionId): RpcResult<RpcFlow<DebugVariableUpdate>, DebugQueryFailure> {
    log.trace("subscribeForVariablesPresentationUpdates")
    return RpcResult.failure(DebugQueryFailure.Failure("Not implemented"))
  }

  override suspend fun collectProcessesToAttach(platform: DebuggerId): RpcResult<RpcFlow<ProcessAttachInfo>, DebugQueryFailure> {
    log.trace("collectProcessesToAttach")

    // An unknown platform fails before any debugger work starts.
    val debugger = getDapDebugger(platform) ?: return RpcResult.failure(
      DebugQueryFailure.Failure("$platform debugging is not supported"))

    // On success, the debugger's process list is streamed as an RPC flow. A failure is mapped to
    // an RPC error by toRpcResult.
    return debugger.getProcessesToAttach().map {
      it.asFlow().toRpc()
    }.toRpcResult(DapDebugBackendServiceCollectProcessesToAttachClosure3)
  }

  override suspend fun collectExceptions(projectId: ProjectRootId,
                                         platform: DebuggerId,
                                         pattern: String,
                                         maxItems: Int): RpcResult<List<ExceptionPresentation>, DebugQueryFailure> {
    log.trace("collectExceptions")

    return RpcResult.failure(DebugQueryFailure.Failure("Not implemented"))
  }

  override suspend fun runVariableAction(sessionId: DebugSessionId,
                                         suspensionId: DebugSuspensionId,
                                         variableId: DebugVariableId): RpcResult<VariableActionResult, DebugQueryFailure> {
    log.trace("runVariableAction")
    return RpcResult.failure(DebugQueryFailure.Failure("Not implemented"))
  }

  override suspend fun evaluate(sessionId: DebugSessionId,
                      suspensionId: DebugSuspensionId,
                      frameId: DebugStackFrameId,
                      context: DebugEvaluateContext,
                      expression: DebugExpressionId): RpcResult<DebugVariable, DebugQueryFailure> {
    log.trace("evaluate")
    // The watch is found by its expression id, and its stored text is evaluated like any other
    // text.
    val debugWatch = entity(DebugWatchEntity.expressionIdAttr, expression) ?: return RpcResult.failure(
      DebugQueryFailure.Failure("Failed to retrieve DebugWatchEntity with id $expression"))
    return when (val result = evaluateText(sessionId, suspensionId, frameId, context, debugWatch.expression)) {
      is RpcResult.Success -> {
        // The result takes the watch's order as its idx, and every other field comes from
        // evaluateText.
        RpcResult.success(result.value.copy(idx = debugWatch.order.toInt()))
      }
      is RpcResult.Failure -> RpcResult.failure(result.error)
    }
  }


  override suspend fun evaluateText(sessionId: DebugSessionId,
                                    suspensionId: DebugSuspensionId,
                                    frameId: DebugStackFrameId,
                                    context: DebugEvaluateContext,
                                    expression: String): RpcResult<DebugVariable, DebugQueryFailure> {
    log.trace("evaluateText")
    val debugSession = sessions[sessionId] ?: return RpcResult.failure(DebugQueryFailure.SessionClosed(sessionId))

    return when (val stackIndex = frameId.getId()) {
      is Int -> {
        // Repl and Watch map straight to DAP context names. Hover depends on the adapter.
        val dapContext: String = when (context) {
          DebugEvaluateContext.Repl -> "repl"
          DebugEvaluateContext.Watch -> "watch"
          DebugEvaluateContext.Hover -> {
            // Comparing with true treats a capability the adapter did not report (null) the same
            // as false.
            if (debugSession.serverCapabilities.supportsEvaluateForHovers == true) {
              "hover"
            } else {
              // use watch context for hovers if supportsEvaluateForHovers is unsupported
              "watch"
            }
          }
        }
        val evaluateArgs = EvaluateArguments().apply {
          this.expression = expression
          this.frameId = stackIndex
          this.context = dapContext
        }
        // The mark is taken just before the request is sent and is passed to the transform
        // together with the expression.
        val startTime = TimeSource.Monotonic.markNow()
        val response = debugSession.dapServer.evaluate(evaluateArgs)
        toDebugQueryResult(response, DapDebugBackendServiceEvaluateTextClosure2(expression, startTime, sessionId))
      }
      else -> {
        RpcResult.failure(DebugQueryFailure.Failure("frameId `${frameId.id.id}` is not integer"))
      }
    }
  }

  override suspend fun getExpressionInfo(sessionId: DebugSessionId,
                                         suspensionId: DebugSuspensionId,
                                         frameId: DebugStackFrameId,
                                         documentId: UID,
                                         offset: Long): RpcResult<ExpressionInfo, DebugQueryFailure> {
    log.trace("getExpressionInfo")
    return RpcResult.failure(DebugQueryFailure.Failure("Not implemented"))
  }

  override suspend fun findVariableTypeDefinition(sessionId: DebugSessionId,
                                                  suspensionId: DebugSuspensionId,
                                                  variableId: DebugVariableId): RpcResult<Location, DebugQueryFailure> {
    log.trace("findVariableTypeDefinition")
    return RpcResult.failure(DebugQueryFailure.Failure("Not implemented"))
  }

  override suspend fun findVariableDefinition(sessionId: DebugSessionId,
                                              suspensionId: DebugSuspensionId,
                                              variableId: DebugVariableId): RpcResult<Location, DebugQueryFailure> {
    log.trace("findVariableDefinition")
    return RpcResult.failure(DebugQueryFailure.Failure("Not implemented"))
  }

  override suspend fun createOrUpdateExpression(expressionId: DebugExpressionId, documentId: UID, debuggerId: DebuggerId) {
    log.trace("createOrUpdateExpression")
  }

  override suspend fun removeExpression(expressionId: DebugExpressionId) {
    log.trace("removeExpression")
  }

  internal suspend fun getCompletions(document: FileDescriptor.Document,
                                      sourcePosition: SourcePosition,
                                      debugSessionId: DebugSessionId): RpcFlow<CompletionEventChunk>? {
    // Returns null when the session is gone, when the adapter did not report completions support,
    // or when the document is not open. Returns an empty flow when no editor or caret shows it.
    val session = sessions[debugSessionId] ?: return null
    if (session.serverCapabilities.supportsCompletionsRequest != true) return null
    val documentEntity = document.lookupDocument() ?: return null

    // completions are requested at the primary caret of the first editor showing the document
    val caret = documentEntity.editors.firstOrNull()?.multiCaretEntity?.let {
      it.multiCaretData.caret(it.primaryCaretId)
    } ?: return RpcFlow.empty()

    val textLine = documentEntity.text.view().textLineAtOffset(caret.offset.toInt())
    val (line, column) = (textLine.lineNumber + 1L) to (caret.offset - textLine.fromChar + 1L)
    val completionsArgs = CompletionsArguments().apply {
      // The whole document text is sent, and the line and column point into that text.
      text = documentEntity.text.view().charSequence().toString()
      // Both values are already 1-based from the step above and are sent as they are, so line index
      // 0 is sent as 1.
      this.column = column.toInt()
      this.line = line.toInt()
    }
    val response = session.dapServer.completions(completionsArgs)
    // Any failed or thrown request becomes null through getOrNull rather than an error.
    return toDebugQueryResult(response, DapDebugBackendServiceGetCompletionsClosure2(sourcePosition, column)).getOrNull()
  }

  private suspend fun updateBreakpointsInFile(fileAddress: FileAddress) {
    // Disabled breakpoints are included here and dropped later in setBreakpoints, so turning a
    // breakpoint off removes it from the adapter.
    val forFile = breakpoints.values.filter { it.file == fileAddress }
    // A session is affected when its project root address is a prefix of the file's address.
    // Sessions are updated one after another, and per-session failures are not reported here.
    val affectedProjectRootEntities = sessions.filterValues {
      fileAddress.startsWith(it.projectRootEntity.fileAddress)
    }
    for (debugSession in affectedProjectRootEntities.values) {
      setBreakpoints(debugSession.dapServer, fileAddress, forFile)
    }
  }

  /**
   * The DAP setup order is initialize, then launch or attach, then setBreakpoints per file, then
   * configurationDone. Every failure path after the connection stops the adapter process before
   * returning.
   */
  private suspend fun launchDebugSession(debuggerSession: DebuggerSession,
                                         startSessionParameters: StartSessionParameters,
                                         dapClient: IDebugProtocolClient,
                                         rootFileAddress: FileAddress) : RpcResult<Pair<IDebugProtocolServer, Capabilities>, DebugQueryFailure> {
    val launcher : Launcher<IDebugProtocolServer> =
      DSPLauncher.createClientLauncher(dapClient,
        debuggerSession.inputStream,
        debuggerSession.outputStream)

    // Listening starts before any request, because responses are read by this listener and the
    // request futures below complete only from it.
    launcher.startListening()
    val remoteProxy = launcher.remoteProxy
    val dapServer = remoteProxy as IDebugProtocolServer

    val arguments = InitializeRequestArguments().apply {
      clientID = "fleet"
      clientName = "JetBrains Fleet"
      adapterID = startSessionParameters.adapterId
      supportsVariableType = true
      supportsVariablePaging = false
      supportsRunInTerminalRequest = true
      supportsMemoryReferences = false
      supportsProgressReporting = true
      supportsInvalidatedEvent = false
      supportsMemoryEvent = false
    }

    log.trace { "Arguments: $arguments" }
    // If initialize fails, the adapter process is stopped and its error is returned.
    val capabilities = when (val capabilitiesMapped = toDebugQueryResult(dapServer.initialize(arguments), DapDebugBackendServiceLaunchDebugSessionCapabilitiesClosure())) {
      is RpcResult.Failure -> {
        debuggerSession.stop()
        return RpcResult.failure(capabilitiesMapped.error)
      }
      is RpcResult.Success -> capabilitiesMapped.value
    }
    log.trace { "Capabilities: $capabilities" }

    dapServer.apply {
      // A top-level value that is not a JSON object throws here, and startSession's catch turns
      // that into a failure. Each top-level value is converted to plain Kotlin values so lsp4j can
      // serialize the map as launch or attach arguments.
      val dapParameters: JsonElement = Json.parseToJsonElement(startSessionParameters.dapParametersJson)
      val debuggerParametersForDap = dapParameters.jsonObject.mapValues { deserializeJsonElement(it.value) }

      when (startSessionParameters.requestType) {
        // The future returned by launch or attach is not awaited, so breakpoints are sent while
        // that request may still be pending.
        RequestType.Launch -> launch(debuggerParametersForDap)
        RequestType.Attach -> attach(debuggerParametersForDap)
      }

      // setBreakpoints
      val groupedByFiles = breakpoints.values.filter {
        // Only breakpoints under the session's root are sent, as one request per file.
        it.file.startsWith(rootFileAddress)
      }.groupBy { it.file }
      for ((fileAddress, fileBreakpoints) in groupedByFiles) {
        val result = setBreakpoints(this, fileAddress, fileBreakpoints)
        // The first file that fails stops the adapter and aborts the whole launch, so later files
        // are not sent.
        if (result is RpcResult.Failure) {
          debuggerSession.stop()
          return RpcResult.failure(result.error)
        }
      }

      // Sent only when the adapter reported the capability as true. A null capability counts as
      // unsupported.
      if (capabilities.supportsConfigurationDoneRequest == true) {
        configurationDone(ConfigurationDoneArguments())
      }
    }

    return RpcResult.success(dapServer to capabilities)
  }

  private suspend fun setBreakpoints(dapServer: IDebugProtocolServer, fileAddress: FileAddress, fileBreakpoints : List<LineBreakpoint>) : RpcResult<Unit, DebugQueryFailure> {
    val breakpointArgs = SetBreakpointsArguments().apply {
      source = Source().apply {
        name = fileAddress.name
        // The path as the host's system writes it.
        path = fileAddress.path.joinToString()
      }
    }

    // The filtered list is both the request order and the list paired with the response below.
    val fleetLineBreakpoints = fileBreakpoints.filter { it.enabled }
    breakpointArgs.breakpoints = fleetLineBreakpoints.map { fleetBreakpoint ->
      SourceBreakpoint().apply {
        line = fleetBreakpoint.line + 1
        fleetBreakpoint.condition?.let {
          condition = it
        }
      }

    }.toTypedArray()

    val setBreakpointsResponse = when (val setBreakpointsRes =
      toDebugQueryResult(dapServer.setBreakpoints(breakpointArgs), DapDebugBackendServiceSetBreakpointsSetBreakpointsResponseClosure())) {
      is RpcResult.Failure -> return RpcResult.failure(setBreakpointsRes.error)
      is RpcResult.Success -> setBreakpointsRes.value
    }

    log.trace { "setBreakpoints response: ${setBreakpointsResponse.breakpoints.toList()}" }

    // Pairs are matched by position, since a DAP response lists its breakpoints in request order.
    // zip stops at the shorter list, so extra entries on either side are skipped.
    for ((dapBreakpoint: Breakpoint, fleetBreakpoint) in
    setBreakpointsResponse.breakpoints.zip(fleetLineBreakpoints)) {
      syncBreakpoints(dapBreakpoint, fleetBreakpoint)
    }
    return RpcResult.success(Unit)
  }

  /**
   * Updates the stored breakpoint from the adapter's answer and mirrors the change into the
   * database.
   */
  internal suspend fun syncBreakpoints(dapBreakpoint: Breakpoint,
                                       fleetBreakpoint: FleetBreakpoint) {
    val oldBreakpoint = AtomicReference<FleetBreakpoint?>()
    // compute runs atomically per key. oldBreakpoint is passed into the compute function and read
    // afterwards, and the database change runs only when it holds a value.
    val newBreakpoint = breakpoints.compute(fleetBreakpoint.id,
                                            DapDebugBackendServiceSyncBreakpointsNewBreakpointClosure(oldBreakpoint,
                                                                                                      dapBreakpoint))
    oldBreakpoint.get()?.let {
      change(DapDebugBackendServiceSyncBreakpointsClosure2x1(it, newBreakpoint))
    }
  }
}

/** [toDebugQueryResult] of [future], with the future passed as an argument. */
@JvmName("toDebugQueryResultOf")
private suspend fun <T, R> toDebugQueryResult(future: CompletableFuture<T>, transform: suspend (T) -> R): RpcResult<R, out DebugQueryFailure> =
  future.toDebugQueryResult(transform)

/**
 * Example: thread id 7 becomes the UID of "7", which getId reads back as 7.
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
    // Step commands without a stack id, or with a non-numeric one, send nothing, although the
    // state was already set to Running above.
    when (command) {
        DebugSessionCommand.Resume -> dapServer.continue_(ContinueArguments())

        DebugSessionCommand.Pause -> dapServer.pause(PauseArguments())

        // Prefers terminate when the adapter reports that it supports it, and otherwise
        // disconnects.
        DebugSessionCommand.Stop -> {
            if (serverCapabilities.supportsTerminateRequest == true) {
                dapServer.terminate(TerminateArguments())
            }
            else {
                dapServer.disconnect(DisconnectArguments())
            }
        }

        is DebugSessionCommand.StepOver -> {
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
            // Ignored when the adapter did not report restartFrame support as true.
            if (serverCapabilities.supportsRestartFrame != true) return
            // getId strips the session part of the frame id before the id is sent to the adapter.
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

/**
 * Example: "524288/<session>" gives 524288, and "x/<session>" gives null.
 */
internal fun DebugStackFrameId.getId() = this.id.id.substringBefore('/').toIntOrNull()

/**
 * A DAP thread becomes a stack with only its name filled in. Its numeric id is kept through toId.
 */
internal fun org.eclipse.lsp4j.debug.Thread.toFleetStack() =
    DebugStack(
        presentation = DebugStackPresentation(name, null, null, null),
        id = toId(id, ::DebugStackId),
    )

/**
 * The frame id is qualified with the session. A null canRestart means the frame cannot be dropped.
 */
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
    // Frames without a source path get no position.
    val path = source?.path ?: return null
    // Nor do frames whose file cannot be read on the host (a relative path, library sources that are not there).
    return catching {
        // The path is read on the project root's host, and os decides how it is split into
        // protocol path parts.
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

/**
 * The future is handed to a closure run on Dispatchers.IO, which keeps any blocking there off the
 * caller's dispatcher. A failure caught by catching becomes an RPC failure through toRpcResult.
 */
suspend fun <T, R> CompletableFuture<T>.toDebugQueryResult(transform: suspend (T) -> R): RpcResult<R, out DebugQueryFailure> {
    return catching {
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
