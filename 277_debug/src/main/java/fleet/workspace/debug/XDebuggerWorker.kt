package fleet.workspace.debug

import andel.operation.Sticky
import andel.text.textLines
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableUpdateEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.createSharedAnchor
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeout
import fleet.kernel.withEntities
import fleet.kernel.withKey
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.LineBreakpoint
import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.rhizomedb.lookup
import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.BackendNotificationType
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.isReadyForRequests
import andel.text.charSequence
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.common.debug.DebugVariableEntityFetchAction
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.isDumbAwareDebugEnabled
import fleet.common.debug.supportedDebuggers
import fleet.common.debug.suspension
import fleet.common.debug.wrap
import fleet.common.document.SharedAnchor
import andel.editor.AnchorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.isActive
import fleet.common.fs.launchOnEachService
import fleet.common.fs.status
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.common.run.api.location
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.each
import fleet.common.topology.service
import fleet.common.notifications.initSharedNotification
import fleet.kernel.Durable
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
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugEvaluateContext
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
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

internal val logger by lazy { KLoggers.logger(DebugBackendApi::class) }

/**
 * Applies the highest-numbered pending update to the variable inside one change; if no update
 * entity exists for the id, nothing is written.
 */
suspend fun applyVariableUpdatesChange(updateEntity: DebugVariableUpdateEntity, debugVariableEntity: DebugVariableEntity) {
  change {
    // Only the most recent update for this variable is applied
    entities(DebugVariableUpdateEntity.debugVariableIdAttr, updateEntity.debugVariableId).maxByOrNull { it.updateNumber }?.let { entity ->
      val hasChildren = debugVariableEntity.presentation.hasChildren
      set(debugVariableEntity, DebugVariableEntity.presentationAttr, entity.presentation)
      set(debugVariableEntity, DebugVariableEntity.actionAttr, entity.action)
      // The old child flag is read before the presentation is overwritten; a variable that gains
      // children gets NotFetched so they are loaded, while one that already had them keeps its
      // current sync state.
      if (!hasChildren && entity.presentation.hasChildren) {
        set(debugVariableEntity, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.NotFetched)
      }
    }
  }
}

/**
 * Creates one shared anchor entity per breakpoint that has none yet; a breakpoint whose line is
 * past the document end is deleted instead.
 */
suspend fun attachBreakpointAnchors(file: DocumentFileEntity, breakpoints: Set<DebugBreakpointEntity>) {
  breakpoints.forEach { b ->
    withEntities(b) {
      val breakpointAnchor = entityOnNonUniqueAttribute(DebugBreakpointAnchorEntity.debugBreakpointEntityAttr, b)
      if (breakpointAnchor == null) {
        // A file without a loaded document is skipped and gets no anchor.
        val document = file.document ?: return@withEntities

        change {
          shared {
            var breakpointText = document.text.view().textLines()
            when (val debugBreakpoint = b.debugBreakpoint.unwrap()) {
              is LineBreakpoint -> when {
                // Line numbers are zero-based here: a document of 3 lines accepts lines 0 to 2.
                debugBreakpoint.line < breakpointText.size -> {
                  val breakpoint = DebugBreakpointEntity.breakpointLineOffsetByLine(document, debugBreakpoint.line)
                  // Left stickiness keeps the anchor on its line start when text is inserted
                  // exactly at that offset.
                  val anchor = createSharedAnchor(document, breakpoint, Sticky.LEFT)
                  // Keying by the anchor uid gives each anchor exactly one entity.
                  withKey(anchor.deprecatedUid()) {
                    new(DebugBreakpointAnchorEntity) {
                      it[DebugBreakpointAnchorEntity.documentAttr] = anchor.document
                      it[DebugBreakpointAnchorEntity.documentRetainerAttr] = DocumentRetainer(anchor.document)
                      it[DebugBreakpointAnchorEntity.offsetAnchorAttr] = anchor
                      it[DebugBreakpointAnchorEntity.debugBreakpointEntityAttr] = b
                    }
                  }
                }
                // The breakpoint line no longer exists in the document
                else -> delete(b)
              }
              else -> {}
            }
          }
        }

      }
    }
  }
}

suspend fun DebugSessionEntity.sessionInfo(): SessionInfo {
  // This waits with a timeout for the info entity that startSession creates.
  return waitForNotNullWithTimeout {
    val rhizosessionEntity = entity(SessionInfoEntity.sessionEntityAttr, this@sessionInfo) ?: return@waitForNotNullWithTimeout null
    rhizosessionEntity.sessionInfo
  }
}

internal inline fun <T, R> RpcResult<T, out DebugQueryFailure>.unwrap(onSuccess: (T) -> R, onError: (String) -> R): R =
  if (this is RpcResult.Success) onSuccess(value)
  else onError(requireNotNull(errorOrNull()).message ?: "")

internal suspend fun debugSessionWorker(pluginScope: PluginScope) {
  each(DebugSessionEntity).launchOnEach { debugSessionEntity: DebugSessionEntity ->
    val runTaskProjectRoot = debugSessionEntity.parent.root.requestEntity()?.runTask?.location()
    // This waits until a root status ready for requests with a debug service that supports the
    // session's debugger exists for the run task's root or a root within it (a cargo project in a folder of the
    // configuration's root; any root when the task names none). The first match is taken only while the session entity
    // still exists.
    val (projectRoot, debugService) = each(SharedProjectRootStatusEntity)
      .filter { rootStatus -> (runTaskProjectRoot == null || rootStatus.root.fileAddress.startsWith(runTaskProjectRoot.fileAddress)) && rootStatus.status.isReadyForRequests() }
      .mapNotNull { rootStatus -> rootStatus.provider.service(DebugBackendApi)?.let { rootStatus.root to it } }
      .filter { (_, service) -> service.supportedDebuggers?.contains(debugSessionEntity.debuggerId) ?: false }
      .first { debugSessionEntity.exists() }
    // The backend gives a session the breakpoints of the files under its root. A task that names no root (an attach to
    // a running process) belongs to no project: its session takes the outermost root that holds the ready one (the
    // workspace's folder), so that a breakpoint in any file of the workspace reaches it.
    val sessionRoot = runTaskProjectRoot ?: SharedProjectRootEntity.all().filter { projectRoot.fileAddress.startsWith(it.fileAddress) }
      .reduce { outer, root -> if (outer.fileAddress.startsWith(root.fileAddress)) root else outer }
    startSession(debugSessionEntity, debugService, sessionRoot.id, pluginScope)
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
    change { debugSessionEntity[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.FetchFailed(startSessionError) }
    change {
      newShared(SharedBackendNotificationEntity::class) {
        initSharedNotification()
        title = "Failed to start debug session"
        description = startSessionError
        notificationType = BackendNotificationType.ERROR
      }
    }
    return
  }
  change { debugSessionEntity[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched }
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
      change { shared { delete(debugSessionEntity) } }
    }
  }
}

internal suspend fun syncBreakpointStateWithDebugServicesWorker() {
  // Each registered breakpoint is sent again whenever its data changes; the backend learns the
  // enabled state from the breakpoint itself.
  each(DebugBackendApi).launchOnEach { service ->
    each(DebugBreakpointEntity)
      .filter { debugBreakpointEntity -> debugBreakpointEntity.registered }
      .map { debugBreakpointEntity -> debugBreakpointEntity.debugBreakpoint }
      .launchOnEach { breakpointData ->
        val breakpoint = breakpointData.unwrap()
        durable {
          if (logger.isTraceEnabled) {
            logger.trace("Breakpoint ${breakpoint.id} update on backend started: enabled=${breakpoint.enabled}")
          }
          service.api.updateBreakpoint(breakpoint)
        }
      }
  }
}

private suspend fun registerBreakpoint(debugBackendService: Service<DebugBackendApi>, breakpointEntity: DebugBreakpointEntity, breakpoint: FleetBreakpoint, pluginScope: PluginScope) {
  // When the backend provider goes away, the breakpoint counts as unregistered again, because the
  // registration belonged to that backend only.
  debugBackendService.provider.onDispose(pluginScope) {
    pluginScope.saga(breakpointEntity) {
      change { shared { breakpointEntity[DebugBreakpointEntity.registeredAttr] = false } }
    }
  }

  withEntities(debugBackendService.provider, breakpointEntity) {
    durable {
      // the entity is marked registered only when the backend accepts the breakpoint
      if (debugBackendService.api.addBreakpoint(breakpoint)) {
        change { shared { breakpointEntity[DebugBreakpointEntity.registeredAttr] = true } }
      }
    }
  }
}

private suspend fun removeBreakpoint(debugBackendService: Service<DebugBackendApi>, breakpointEntityUid: UID, breakpointId: DebugBreakpointId) {
  withEntities(debugBackendService.provider) {
    durable {
      debugBackendService.api.removeBreakpoint(breakpointId)
      if (logger.isTraceEnabled) {
        logger.trace("Breakpoint entity $breakpointEntityUid with $breakpointId: removed from backend")
      }
    }
  }
}

internal suspend fun debugAvailabilityWorker() {
  coroutineScope {
    // The debuggers that each backend supports are kept up to date beside the roots' availability.
    launch {
      restoreDebuggersService()
    }

    each(SharedProjectRootEntity)
      .filter { rootEntity -> rootEntity.isActive }
      .launchOnEach { sharedRootEntity: SharedProjectRootEntity ->
        DebugAvailabilityRootWorker().invoke(this, sharedRootEntity)
      }
  }
}

internal fun supportedRunTaskTypes(): Set<TaskType> =
  DebugSupportEntity.all().map { it.type }.toSet()

/**
 * With no status for this provider and root pair, debugging counts as not available.
 */
internal fun backendStatusToDebugAvailability(provider: ServiceProviderEntity, root: SharedProjectRootEntity): DebugAvailability {
  val status = SharedProjectRootStatusEntity.providerAttr.entities(provider)
                 .firstOrNull { it.root == root }
                 ?.status
               ?: return DebugAvailability.NotAvailable
  val dumbAwareDebug = root.isDumbAwareDebugEnabled()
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
        backend.backendEntity()?.let { DebugSuspensionEntity(event, debugSessionEntity, it) }
      }
    }
    DebugSessionState.Running -> change { debugSessionEntity.suspension?.let { delete(it) } }
  }
}

// the debug entities point to the legacy service entity of the provider mirrored from the service's endpoint
private fun Service<DebugBackendApi>.backendEntity(): DebugBackendService? =
  lookup(ServiceProviderEntity::sourceOfTruth, provider.endpoint).firstNotNullOfOrNull { it.service(DebugBackendService::class) }

// where the anchor stands now in its document's shared anchors; null once the document no longer holds it
private fun SharedAnchor.anchoredOffset(): Long? =
  document.sharedAnchorStorage.resolveAnchor(AnchorId(deprecatedUid()))

internal suspend fun updateBreakpointStateWorker() {
  // A line breakpoint follows its anchor: when the anchored offset moves, the breakpoint's line is
  // rewritten, keeping every other field of the breakpoint.
  each(DebugBreakpointAnchorEntity)
    .filter { it.debugBreakpointEntity.debugBreakpoint.unwrap() is LineBreakpoint }
    .mapNotNull { anchor -> anchor.offsetAnchor.anchoredOffset()?.let { it to anchor } }
    .launchOnEach { (newOffset, anchor) ->
      val line = anchor.document.text.view().textLines().offsetToLineNumber(newOffset).toInt()
      change {
        shared {
          val breakpoint = anchor.debugBreakpointEntity.debugBreakpoint.unwrap() as LineBreakpoint
          anchor.debugBreakpointEntity[DebugBreakpointEntity.debugBreakpointAttr] = breakpoint.copy(line = line).wrap()
        }
      }
    }
}

internal suspend fun deleteObsoleteDebugSessions() {
  DebugSessionEntity.launchOnEachEntity { debugSessionEntity: DebugSessionEntity ->
    waitFor {
      // A session is deleted once its run has ended (the adapter's exited or terminated event stops the run node) or
      // its run task request no longer exists.
      ObsoleteSessionCheck(debugSessionEntity)() || debugSessionEntity.parent.root.requestEntity() == null
    }
    change {
      shared { delete(debugSessionEntity) }
    }
  }
}

internal suspend fun breakpointsToBackendWorker(pluginScope: PluginScope) {
  // Registrations left over from earlier backends are cleared at startup, so every enabled
  // breakpoint is registered again with the current services.
  change {
    shared {
      DebugBreakpointEntity.all().forEach {
        it[DebugBreakpointEntity.registeredAttr] = false
      }
    }
  }
  launchOnEachService(DebugBackendApi) { rootEntity, debugApi ->
    if (!rootEntity.isDumbAwareDebugEnabled()) {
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
      .filter { it.debugBreakpoint.enabled }
      .map { debugBreakpointEntity: DebugBreakpointEntity ->
        debugBreakpointEntity to debugBreakpointEntity.debugBreakpoint
      }
      .launchOnEach { (debugBreakpointEntity, breakpointData) ->
        val breakpoint = breakpointData.unwrap()
        // The uid and id are captured first, so the breakpoint can still be removed from the
        // backend once the entity is gone.
        val breakpointEntityUid = debugBreakpointEntity.getRequired(Durable.id)
        val breakpointId = debugBreakpointEntity.breakpointId
        debugBreakpointEntity.onDispose(pluginScope) {
          pluginScope.launch { removeBreakpoint(debugApi, breakpointEntityUid, breakpointId) }
        }
        registerBreakpoint(debugApi, debugBreakpointEntity, breakpoint, pluginScope)
      }
  }
}

internal suspend fun fetchVariables() {
  DebugStackFrameEntity.launchOnEachEntity { stackFrame: DebugStackFrameEntity ->
    waitFor {
      // This fetches only once somebody asks for the frame's variables.
      stackFrame.childrenSyncState == ChildrenSyncState.Fetching
    }
    val suspension = stackFrame.stack.suspension
    val backend = suspension.backend
    backend.listFrameVariables(suspension.session.debugSessionId, suspension.suspensionId, stackFrame.debugStackFrameId).unwrap(stackFrame) { debugVariableList ->
      change {
        debugVariableList.forEach {
          DebugVariableEntity(stackFrame, it)
        }
        // marked Fetched in the same change, so no reader sees Fetched with variables missing
        stackFrame[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
      }
    }
  }
}

// a failed request is recorded on the entity instead of being thrown
internal suspend inline fun <T> RpcResult<T, out DebugQueryFailure>.unwrap(
  debugEntity: DebugEntity,
  onSuccess: (T) -> Unit
) {
  unwrap(
    onSuccess,
    { message ->
      change {
        debugEntity[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.FetchFailed(message)
      }
    })
}

internal suspend fun fetchStackFrames() {
  DebugStackEntity.launchOnEachEntity { stack: DebugStackEntity ->
    waitFor {
      // This fetches only while the frames are asked for; a failure moves the stack to
      // FetchFailed, so it is not retried.
      stack.childrenSyncState == ChildrenSyncState.Fetching
    }
    val suspension = stack.suspension
    val backend = suspension.backend
    backend.listStackFrames(
      stack.suspension.session.debugSessionId,
      suspension.suspensionId,
      stack.debugStackId
    ).unwrap(stack) { stackFrames ->
      change {
        stackFrames.forEachIndexed { idx, debugStackFrame -> DebugStackFrameEntity(idx, debugStackFrame, stack) }
        // set last, so readers seeing Fetched also see every frame
        stack[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
      }
    }
  }
}

internal suspend fun fetchStacks() {
  DebugSuspensionEntity.launchOnEachEntity { suspension: DebugSuspensionEntity ->
    waitFor {
      // Same rule as for stacks: a recorded error stops any further fetch for this suspension.
      suspension.childrenSyncState == ChildrenSyncState.Fetching
    }
    val backend = suspension.backend
    backend.listStacks(
      suspension.session.debugSessionId,
      suspension.suspensionId
    ).unwrap(suspension) { stacks ->
      change {
        stacks.forEachIndexed { idx, debugStack -> DebugStackEntity(suspension, idx, debugStack) }
        suspension[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
      }
    }
  }
}

internal suspend fun breakpointEntityToBreakpointAnchorEntityWorker() {
  launchOnEachEntity(DocumentFileEntity::class) { document: DocumentFileEntity ->
    queryAsFlow {
      // Each change in this file's breakpoints attaches anchors to the new ones. collectLatest
      // drops a pass that has been replaced by a newer one.
      entities(DebugBreakpointEntity.addressAttr, document.fileAddress)
    }.collectLatest { breakpoints ->
      attachBreakpointAnchors(document, breakpoints)
    }
  }
}

internal suspend fun fetchDebugVariableEntityActionEntities() {
  DebugVariableEntityAction.launchOnEachEntity { debugVariableEntityAction ->
    val fetchActionVariable = debugVariableEntityAction.variable
    // An action variable without an action has nothing to run.
    val action = fetchActionVariable.action ?: return@launchOnEachEntity
    val suspension = fetchActionVariable.frame.stack.suspension
    val backend = suspension.backend
    if (action is DebugVariableAction.RunDebugVariableAction) {
      var runResult: VariableActionResult? = null
      try {
        val rpcResult = backend.runVariableAction(suspension.session.debugSessionId, suspension.suspensionId, fetchActionVariable.debugVariableId)
        if (logger.isDebugEnabled) {
          logger.debug("running variable action result $rpcResult")
        }
        // An RPC error gives a null result here, and the finally block then clears the action.
        runResult = rpcResult.getOrNull()
        runResult?.let { result ->
          change {
            shared {
              // both are written, so the one that does not match the result kind is cleared
              debugVariableEntityAction[DebugVariableEntityAction.locationAttr] = (result as? VariableActionResult.Navigatable)?.location
              debugVariableEntityAction[DebugVariableEntityAction.fullValueAttr] = (result as? VariableActionResult.FullValue)?.value
            }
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
            shared { fetchActionVariable[DebugVariableEntity.actionAttr] = null }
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
    val backend = suspension.backend
    if (action is DebugVariableAction.FetchMore) {
      // Only a FetchMore placeholder that sits under a parent variable can be expanded; the parent
      // receives the error on failure.
      val parentVariable = fetchActionVariable.parent as? DebugVariableEntity ?: return@launchOnEachEntity
      backend.listVariableChildren(suspension.session.debugSessionId, suspension.suspensionId, parentVariable.debugVariableId, action)
        .unwrap(parentVariable) { debugVariableList ->
          change {
            // The placeholder is swapped for the fetched children under the parent, each keeping
            // its own index, and then the placeholder entity itself is deleted.
            shared {
              debugVariableList.forEach {
                DebugVariableEntity(it.idx, parentVariable.frame, it, parentVariable)
              }
              delete(fetchActionVariable)
            }
          }
        }
    }
  }
}

internal suspend fun fetchVariableChildren() {
  // Children are fetched each time the variable's children are asked for (its state moves to
  // Fetching), and again if it is later asked again.
  DebugVariableEntity.launchOnEachEntity { debugVariableEntity ->
    queryAsFlow {
      debugVariableEntity.childrenSyncState
    }
      .filter { it == ChildrenSyncState.Fetching }
      .collect {
        val suspension = debugVariableEntity.frame.stack.suspension
        suspension.backend.listVariableChildren(suspension.session.debugSessionId, suspension.suspensionId, debugVariableEntity.debugVariableId)
          .unwrap(debugVariableEntity) { children ->
            change {
              children.forEach { DebugVariableEntity(debugVariableEntity.frame, it, debugVariableEntity) }
              // flipped last, so readers never see a partial child list as complete
              debugVariableEntity[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
            }
          }
      }
  }
}

internal suspend fun fetchBoundDebugWatchEntities() {
  BoundDebugWatchEntity.launchOnEachEntity { boundDebugWatchEntity ->
    // The watch is evaluated again each time its value is asked for.
    queryAsFlow { boundDebugWatchEntity.childrenSyncState }
      .filter { it == ChildrenSyncState.Fetching }
      .collect {
        val frame = boundDebugWatchEntity.frame
        val suspension = frame.stack.suspension
        suspension.backend.evaluate(suspension.session.debugSessionId, suspension.suspensionId, frame.debugStackFrameId, DebugEvaluateContext.Watch, boundDebugWatchEntity.debugWatchEntity.expressionId)
          .unwrap(boundDebugWatchEntity) { variable ->
            change {
              shared {
                // the old value goes first, so a watch never holds two; the new one is indexed
                // past every variable of the frame
                boundDebugWatchEntity.variable?.let { delete(it) }
                val index = entities(DebugVariableEntity.frameAttr, frame).maxOfOrNull { it.index } ?: 0
                boundDebugWatchEntity[BoundDebugWatchEntity.variableAttr] = DebugVariableEntity(index + 1, frame, variable)
                boundDebugWatchEntity[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
              }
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
      pluginScope.launch { backend.removeExpression(expressionId) }
    }
    queryAsFlow { watchEntity.documentForSync }
      .filterNotNull()
      .collect { documentEntity ->
        // The expression is registered on the backend first, then the watch takes the document's
        // text and every bound watch of it is evaluated again.
        durable {
          backend.createOrUpdateExpression(expressionId, documentEntity.uid, watchEntity.debuggerId)
        }
        change {
          shared {
            watchEntity[DebugWatchEntity.expressionAttr] = documentEntity.text.view().charSequence().toString()
            entities(BoundDebugWatchEntity.debugWatchEntityAttr, watchEntity).forEach {
              it[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetching
            }
            watchEntity[DebugWatchEntity.documentForSyncAttr] = null
          }
        }
      }
  }
}

internal suspend fun fetchVariablesUpdates() {
  DebugSuspensionEntity.launchOnEachEntity { suspension ->
    // Each suspension subscribes once; a failed subscription is dropped, and every update is
    // stored against the suspension in arrival order.
    withEntities(suspension) {
      durable {
        val backend = suspension.backend
        val result = backend.subscribeForVariablesUpdates(suspension.session.debugSessionId, suspension.suspensionId)
        if (result is RpcResult.Success) {
          result.value.toFlow().onEach {
            if (logger.isDebugEnabled) {
              logger.debug("Updated variable: ${it.debugVariableId}")
            }
          }.collect {
            change { DebugVariableUpdateEntity(it, suspension) }
          }
        }
      }
    }
  }
}

internal suspend fun applyVariableUpdates() {
  DebugVariableUpdateEntity.launchOnEachEntity { updateEntity ->
    val debugVariableEntity = waitForNotNullWithTimeoutOrNull(10000L) {
      entity(DebugVariableEntity.debugVariableIdAttr, updateEntity.debugVariableId)
    } ?: return@launchOnEachEntity
    withEntities(debugVariableEntity) {
      // Only the newest update of the variable is applied, inside one change.
      applyVariableUpdatesChange(updateEntity, debugVariableEntity)
    }
  }
}
