package fleet.workspace.debug

import andel.text.textLines

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.common.debug.DebugVariableEntityFetchAction
import fleet.common.debug.DebugVariableUpdateEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.isDumbAwareDebugEnabled
import fleet.common.debug.suspension
import fleet.common.document.DocumentFileEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.launchOnEachService
import fleet.common.fs.status
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.location
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.newShared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.saga
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeout
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.withEntities
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.VariableActionResult
import fleet.protocol.run.TaskType
import fleet.rpc.client.durable
import fleet.util.UID
import fleet.util.logging.KLoggers

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import java.util.concurrent.CancellationException

private inline fun <T, R> RpcResult<T, out DebugQueryFailure>.unwrap(onSuccess: (T) -> R, onError: (String) -> R): R =
  if (this is RpcResult.Success) onSuccess(value)
  else onError(requireNotNull(errorOrNull()).message)

internal suspend fun debugSessionWorker(pluginScope: PluginScope) {
  each(DebugSessionEntity).launchOnEach { debugSessionEntity: DebugSessionEntity ->
    val runTaskProjectRoot = debugSessionEntity.parent.root.requestEntity()?.runTask?.location()
    // This waits until a root status with a debug service exists for the run task's root. The
    // first match is taken only while the session entity still exists.
    val (projectRootId, debugService) = each(SharedProjectRootStatusEntity)
      .filter { rootStatus -> rootStatus.root == runTaskProjectRoot }
      .mapNotNull { rootStatus -> rootStatus.provider.service(DebugBackendApi)?.let { rootStatus.root.id to it } }
      .first { debugSessionEntity.exists() }
    startSession(debugSessionEntity, debugService, projectRootId, pluginScope)
  }
}

private suspend fun startSession(debugSessionEntity: DebugSessionEntity, debuggerService: Service<DebugBackendApi>, projectRootId: ProjectRootId, pluginScope: PluginScope) {
  val debugSessionId = debugSessionEntity.debugSessionId
  if (logger.isDebugEnabled) {
    logger.debug("Starting debug session $debugSessionId for $debuggerService")
  }
  // Thrown exceptions and RPC error results both turn into one message; a null message means the
  // start succeeded.
  val startSessionError = kotlin.runCatching {
                            durable { debuggerService.api.startSession(debugSessionEntity.debuggerId, debugSessionId, projectRootId, debugSessionEntity.parameters) }
                          }
                            .fold(
                              onSuccess = { it.errorOrNull()?.message },
                              onFailure = { it.message }
                            )
  // On failure the error is stored on the session and a notification is shown. The command
  // connection is never opened in that case.
  if (startSessionError != null) {
    change { debugSessionEntity[DebugSessionEntity.error] = startSessionError }
    change {
      newShared(SharedBackendNotificationEntity::class) {
        it[SharedBackendNotificationEntity.name] = "Debugger"
        it[SharedBackendNotificationEntity.content] = "Failed to start debug session"
        it[SharedBackendNotificationEntity.details] = startSessionError
      }
    }
    return
  }
  // stays null when the session already has its info entity
  var newCommandsChannel: Channel<DebugSessionCommand>? = null
  // Only the call that creates the info entity also creates the commands channel, so a session
  // that already has info never reconnects. Disposing the info entity through the plugin scope
  // closes the channel, and that ends the command flow sent to the backend.
  change {
    entity(SessionInfoEntity.sessionEntityAttr, debugSessionEntity)
    ?: new(SessionInfoEntity) {
      it[SessionInfoEntity.sessionEntityAttr] = debugSessionEntity
      newCommandsChannel = Channel()
      it[SessionInfoEntity.sessionInfoAttr] = SessionInfo(newCommandsChannel!!)
    }.onDispose(pluginScope) {
      newCommandsChannel?.close()
    }
  }
  newCommandsChannel?.let { commandsChannel ->
    try {
      durable {
        val connectResult = debuggerService.api.connectToSession(debugSessionId, commandsChannel.receiveAsFlow())
        // A connect that does not succeed leaves the durable block without collecting events, and
        // the finally block still deletes the session.
        if (connectResult !is RpcResult.Success) return@durable
        val eventsFlow = connectResult.value.toFlow()
        // A suspension left over from an earlier connection is dropped before new events arrive,
        // so the session never shows a stale pause.
        change { debugSessionEntity.suspension?.let { delete(it) } }
        withEntities(debugSessionEntity) {
          eventsFlow.collect {
            consumeSessionEvent(it, debuggerService, debugSessionEntity)
          }
        }
      }
    }
    finally {
      // the session entity goes away once the connection ends, normally or not
      change { delete(debugSessionEntity) }
    }
  }
}

internal suspend fun syncBreakpointStateWithDebugServicesWorker() {
  each(DebugBackendApi).launchOnEach { service ->
    each(DebugBreakpointEntity)
      .filter { debugBreakpointEntity -> !debugBreakpointEntity.enabled }
      .mapNotNull { debugBreakpointEntity -> debugBreakpointEntity.breakpointId?.let { debugBreakpointEntity.uid to it } }
      .launchOnEach { (breakpointEntityUid, breakpointId) ->
        removeBreakpoint(service, breakpointEntityUid, breakpointId)
      }
  }
}

private suspend fun registerBreakpoint(debugBackendService: Service<DebugBackendApi>, breakpointEntity: DebugBreakpointEntity, breakpoint: FleetBreakpoint, pluginScope: PluginScope) {
  // When the backend provider goes away, the breakpoint id is cleared, because the id belonged to
  // that backend only.
  debugBackendService.provider.onDispose(pluginScope) {
    pluginScope.saga(breakpointEntity) {
      change { breakpointEntity[DebugBreakpointEntity.breakpointId] = null }
    }
  }

  withEntities(debugBackendService.provider, breakpointEntity) {
    durable {
      val breakpointId = debugBackendService.api.addBreakpoint(breakpoint)
      change { breakpointEntity[DebugBreakpointEntity.breakpointId] = breakpointId }
    }
  }
}

private suspend fun removeBreakpoint(debugBackendService: Service<DebugBackendApi>, breakpointEntityUid: UID, breakpointId: DebugBreakpointId) {
  withEntities(debugBackendService.provider) {
    durable {
      debugBackendService.api.removeBreakpoint(breakpointEntityUid, breakpointId)
    }
  }
}

internal suspend fun debugAvailabilityWorker() {
  coroutineScope {
    launch {
      queryAsFlow { supportedRunTaskTypes() }.collectLatest { taskTypes ->
        change {
          RunTaskRequestEntity.all().forEach { request ->
            request[RunTaskRequestEntity.debuggable] = request.runTask.type in taskTypes
          }
        }
      }
    }

    each(SharedProjectRootEntity)
      .filter { rootEntity -> rootEntity.project != null }
      .launchOnEach { sharedRootEntity: SharedProjectRootEntity ->
        queryAsFlow {
          entities(SharedProjectRootStatusEntity.rootAttr, sharedRootEntity).firstOrNull()?.provider
            ?.let { backendStatusToDebugAvailability(it, sharedRootEntity) }
          ?: DebugAvailability.NotAvailable
        }.collectLatest { newAvailability ->
          change {
            sharedRootEntity[SharedProjectRootEntity.debugAvailabilityAttr] = newAvailability
          }
        }
      }
  }
}

internal fun supportedRunTaskTypes(): Set<TaskType> =
  DebugSupportEntity.all().map { it.type }.toSet()

/**
 * With no status for this provider and root pair, debugging counts as not available.
 */
internal fun backendStatusToDebugAvailability(provider: ServiceProviderEntity, root: SharedProjectRootEntity): DebugAvailability {
  val status = entities(SharedProjectRootStatusEntity.providerAttr, provider)
                 .firstOrNull { it.root == root }
                 ?.status
               ?: return DebugAvailability.NotAvailable
  val dumbAwareDebug = isDumbAwareDebugEnabled(root)
  return when (status) {
    is ProjectRootStatus.Failed -> DebugAvailability.NotAvailable
    ProjectRootStatus.Ignored -> DebugAvailability.NotAvailable
    ProjectRootStatus.Opening -> DebugAvailability.NotReady("Opening")
    is ProjectRootStatus.Configuring -> if (dumbAwareDebug) DebugAvailability.Available else DebugAvailability.NotReady(status.description)
    ProjectRootStatus.Ready -> DebugAvailability.Available
  }
}

internal suspend fun consumeSessionEvent(
  event: DebugSessionState,
  backend: Service<DebugBackendApi>,
  debugSessionEntity: DebugSessionEntity
) {

  when (event) {
    is DebugSessionState.Suspended -> {
      if (logger.isTraceEnabled) {
        logger.trace("suspension: ${event.suspensionId} for ${debugSessionEntity.debugSessionId}")
      }
      // Deleting the old suspension and creating the new one happen in one change, so readers see
      // either the old pause or the new one, never both and never neither.
      change {
        debugSessionEntity.suspension?.let { delete(it) }
        DebugSuspensionEntity(event, debugSessionEntity, backend)
      }
    }
    DebugSessionState.Running -> change { debugSessionEntity.suspension?.let { delete(it) } }
  }
}

internal suspend fun updateBreakpointStateWorker() {
  each(DebugBreakpointAnchorEntity)
    .filter { it.offset != null }
    .map { (it[DebugBreakpointAnchorEntity.offset] ?: error("missing offset")) to it }
    .launchOnEach { (newOffset, anchor) ->
      val line = anchor.document.text.view().textLines().offsetToLineNumber(newOffset).toInt()
      change { anchor[DebugBreakpointAnchorEntity.line] = line }
    }
}

internal suspend fun deleteObsoleteDebugSessions() {
  DebugSessionEntity.launchOnEachEntity { debugSessionEntity: DebugSessionEntity ->
    waitFor {
      // A session is deleted once its run task request no longer exists.
      debugSessionEntity.parent.root.requestEntity() == null
    }
    change {
      delete(debugSessionEntity)
    }
  }
}

internal suspend fun breakpointsToBackendWorker(pluginScope: PluginScope) {
  // Ids left over from earlier backends are cleared at startup, so every enabled breakpoint is
  // registered again with the current services.
  change {
    DebugBreakpointEntity.all().forEach {
      it[DebugBreakpointEntity.breakpointId] = null
    }
  }
  launchOnEachService(DebugBackendApi) { rootEntity, debugApi ->
    if (!isDumbAwareDebugEnabled(rootEntity)) {
      waitFor {
        debugApi.provider.status(rootEntity).let { it !is ProjectRootStatus.Configuring && it != ProjectRootStatus.Opening }
      }
    }
    val rootStatus = debugApi.provider.status(rootEntity)
    // Ignored and Failed roots get no breakpoints, because they cannot debug.
    if (rootStatus == ProjectRootStatus.Ignored || rootStatus is ProjectRootStatus.Failed) {
      if (logger.isTraceEnabled) {
        logger.trace("Skip adding breakpoints for root ${rootEntity.id} with status ${rootStatus}")
      }
      return@launchOnEachService
    }
    each(DebugBreakpointEntity)
      .filter { it.enabled }
      .mapNotNull { debugBreakpointEntity: DebugBreakpointEntity ->
        debugBreakpointEntity.breakpoint?.let { debugBreakpointEntity to it }
      }
      .launchOnEach { (debugBreakpointEntity, breakpoint) ->
        registerBreakpoint(debugApi, debugBreakpointEntity, breakpoint, pluginScope)
      }
  }
}

internal suspend fun fetchVariables() {
  DebugStackFrameEntity.launchOnEachEntity { stackFrame: DebugStackFrameEntity ->
    waitFor {
      // This fetches only when the frame has neither a variable list nor a status.
      stackFrame[DebugStackFrameEntity.variableList] == null && stackFrame[DebugStackFrameEntity.variableListStatus] == null
    }
    val suspension = stackFrame.stack.suspension
    val backend = suspension.backend.api
    backend.listFrameVariables(suspension.session.debugSessionId, suspension.suspensionId, stackFrame.debugStackFrameId).unwrap(stackFrame) { debugVariableList ->
      change {
        stackFrame[DebugStackFrameEntity.variableList] = debugVariableList.map {
          DebugVariableEntity.new(it)
        }
        stackFrame[DebugStackFrameEntity.variableListStatus] = null
      }
    }
  }
}

// a failed request is recorded on the entity instead of being thrown
private suspend inline fun <T> RpcResult<T, out DebugQueryFailure>.unwrap(
  debugEntity: DebugEntity,
  onSuccess: (T) -> Unit
) {
  unwrap(
    onSuccess,
    { message ->
      change {
        debugEntity[DebugEntity.error] = message
      }
    })
}

internal suspend fun fetchStackFrames() {
  DebugStackEntity.launchOnEachEntity { stack: DebugStackEntity ->
    waitFor {
      // This fetches only once: it waits until there are no frames yet and no error is recorded,
      // so a failure is not retried.
      stack[DebugStackEntity.stackFramesList] == null && stack[DebugEntity.error] == null
    }
    val suspension = stack.suspension
    val backend = suspension.backend.api
    backend.listStackFrames(
      stack.suspension.session.debugSessionId,
      suspension.suspensionId,
      stack.debugStackId
    ).unwrap(stack) { stackFrames ->
      change {
        stack[DebugStackEntity.stackFramesList] = stackFrames.map { DebugStackFrameEntity.new(it) }
      }
    }
  }
}

internal suspend fun fetchStacks() {
  DebugSuspensionEntity.launchOnEachEntity { suspension: DebugSuspensionEntity ->
    waitFor {
      // Same rule as for stacks: a recorded error stops any further fetch for this suspension.
      suspension[DebugSuspensionEntity.stackList] == null && suspension[DebugEntity.error] == null
    }
    val backend = suspension.backend.api
    backend.listStacks(
      suspension.session.debugSessionId,
      suspension.suspensionId
    ).unwrap(suspension) { stacks: List<DebugStackId> ->
      change {
        suspension[DebugSuspensionEntity.stackList] = stacks.map { DebugStackEntity.new(it) }
      }
    }
  }
}

internal suspend fun breakpointEntityToBreakpointAnchorEntityWorker() {
  DocumentFileEntity.launchOnEachEntity { document: DocumentFileEntity ->
    queryAsFlow {
      // Each change in this document's breakpoints rebuilds all of its anchors. collectLatest
      // drops a rebuild that has been replaced by a newer one.
      DebugBreakpointEntity.all().filter { it.file == document.file }
    }.collectLatest { breakpoints ->
      change {
        DebugBreakpointAnchorEntity.all().filter { it.document == document }.forEach {
          delete(it)
        }
        breakpoints.forEach { breakpoint ->
          new(DebugBreakpointAnchorEntity) {
            it[DebugBreakpointAnchorEntity.breakpoint] = breakpoint
            it[DebugBreakpointAnchorEntity.document] = document
          }
        }
      }
    }
  }
}

internal suspend fun fetchDebugVariableEntityActionEntities() {
  DebugVariableEntityAction.launchOnEachEntity { debugVariableEntityAction ->
    val fetchActionVariable = debugVariableEntityAction.variable
    // An action variable without an action has nothing to run.
    val action = fetchActionVariable.action ?: return@launchOnEachEntity
    val suspension = fetchActionVariable.frame.stack.suspension
    val backend = suspension.backend.api
    if (action is DebugVariableAction.RunDebugVariableAction) {
      var runResult: VariableActionResult? = null
      try {
        val rpcResult = backend.runVariableAction(suspension.session.debugSessionId, suspension.suspensionId, fetchActionVariable.debugVariableId)
        if (logger.isDebugEnabled) {
          logger.debug("running variable action result $rpcResult")
        }
        // An RPC error gives a null result here, and the finally block then clears the action.
        runResult = rpcResult.getOrNull()
        runResult?.let {
          change {
            debugVariableEntityAction[DebugVariableEntityAction.result] = it
          }
        }
      }
      catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine can stop; other failures are only logged.
        throw e
      }
      catch (e: Throwable) {
        if (logger.isWarnEnabled) {
          logger.warn(e, "Failed to run variable action")
        }
      }
      finally {
        // the action is kept only when it produced a result that is not a navigation to an unknown location
        if (runResult == null || (runResult as? VariableActionResult.Navigatable)?.location == Location.Unknown) {
          change {
            fetchActionVariable[DebugVariableEntity.action] = null
          }
        }
      }
    }
  }
}

internal suspend fun fetchDebugVariableEntityFetchActionEntities() {
  DebugVariableEntityFetchAction.launchOnEachEntity { fetchAction ->
    val fetchActionVariable = fetchAction.variable
    val action = fetchActionVariable.action ?: return@launchOnEachEntity
    val suspension = fetchActionVariable.frame.stack.suspension
    val backend = suspension.backend.api
    if (action is DebugVariableAction.FetchMore) {
      // Only a FetchMore placeholder that sits under a parent variable can be expanded; the parent
      // receives the error on failure.
      val parentVariable = fetchActionVariable.parent as? DebugVariableEntity ?: return@launchOnEachEntity
      backend.listVariableChildren(suspension.session.debugSessionId, suspension.suspensionId, parentVariable.debugVariableId, action)
        .unwrap(parentVariable) { debugVariableList ->
          change {
            // The placeholder is swapped for the fetched children in the parent's list, which
            // keeps the earlier siblings in their order, and then the placeholder entity itself is
            // deleted.
            parentVariable[DebugVariableEntity.variableList] = parentVariable.variableList.orEmpty().filterNot { it == fetchActionVariable } +
                                                               debugVariableList.map { debugVariableId -> DebugVariableEntity.new(debugVariableId) }
            delete(fetchActionVariable)
          }
        }
    }
  }
}

internal suspend fun fetchVariableChildren() {
  // Children are fetched each time the variable is expanded without a list, and again if the list
  // is later reset to null.
  DebugVariableEntity.launchOnEachEntity { debugVariableEntity ->
    queryAsFlow {
      debugVariableEntity.expanded && debugVariableEntity.variableList == null
    }
      .filter { it }
      .collect {
        val suspension = debugVariableEntity.frame.stack.suspension
        suspension.backend.api.listVariableChildren(suspension.session.debugSessionId, suspension.suspensionId, debugVariableEntity.debugVariableId)
          .unwrap(debugVariableEntity) { children ->
            change {
              debugVariableEntity[DebugVariableEntity.variableList] = children.map { DebugVariableEntity.new(it) }
            }
          }
      }
  }
}

internal suspend fun fetchBoundDebugWatchEntities() {
  BoundDebugWatchEntity.launchOnEachEntity { boundDebugWatchEntity ->
    queryAsFlow { boundDebugWatchEntity.variable }
      .filter { it == null }
      .collect {
        val frame = boundDebugWatchEntity.frame
        val suspension = frame.stack.suspension
        suspension.backend.api.evaluate(suspension.session.debugSessionId, suspension.suspensionId, frame.debugStackFrameId, boundDebugWatchEntity.watch.expressionId)
          .getOrNull()
          ?.let { variable ->
            change {
              boundDebugWatchEntity[BoundDebugWatchEntity.variable] = DebugVariableEntity.new(variable)
            }
          }
      }
  }
}

internal suspend fun syncWatchEntities(pluginScope: PluginScope) {
  DebugWatchEntity.launchOnEachEntity { watchEntity ->
    val backend = watchEntity.backend
    val expressionId = watchEntity.expressionId
    // The backend and expression id are captured first, so the expression can still be removed
    // after the entity is gone.
    watchEntity.onDispose(pluginScope) {
      pluginScope.launch { backend.api.removeExpression(expressionId) }
    }
    queryAsFlow { watchEntity.text }
      .filterNotNull()
      .collect { text ->
        backend.api.updateExpression(expressionId, text)
      }
  }
}

internal suspend fun fetchVariablesUpdates() {
  DebugSuspensionEntity.launchOnEachEntity { suspension ->
    waitFor {
      // Updates are fetched only for a suspended state that has no updates yet.
      suspension[DebugSuspensionEntity.variableUpdates] == null && suspension.state is DebugSessionState.Suspended
    }
    durable {
      val backend = suspension.backend.api
      val variableUpdates = backend.fetchUpdatedDebugVariables(suspension.session.debugSessionId, suspension.suspensionId)
      variableUpdates.onEach {
        if (logger.isDebugEnabled) {
          logger.debug("Updated variables: ${it.map { it.debugVariableId }}")
        }
      }.collectLatest {
        change { suspension[DebugSuspensionEntity.variableUpdates] = it }
      }
    }
  }
}

internal suspend fun applyVariableUpdates() {
  DebugVariableUpdateEntity.launchOnEachEntity { updateEntity ->
    val debugVariableEntity = waitForNotNullWithTimeoutOrNull(10000L) {
      entity(DebugVariableEntity.debugVariableId, updateEntity.targetVariableId)
    } ?: return@launchOnEachEntity
    withEntities(debugVariableEntity) {
      change {
        debugVariableEntity[DebugVariableEntity.variableDescription] = updateEntity.variableDescription
        // The description is applied and the update is deleted in one change, so an update is
        // never applied twice.
        delete(updateEntity)
      }
    }
  }
}
