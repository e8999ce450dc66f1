/*
 * Creates and reads the shared debugger entity tree: a session hangs off a run node, a suspension
 * off a session, stacks off a suspension, frames off a stack, and variables and bound watches off
 * a frame. Each `ChangeScope` builder wraps its work in `shared { }` and hands off to a
 * `SharedChangeScope` overload or a generated closure. Read accessors find children by looking up
 * the child's back-reference attribute and sorting by `index`. Child loading goes through
 * `childrenSyncState`, which `fetchChildren` moves from `NotFetched` to `Fetching`. Breakpoints
 * are stored as JSON made by `BreakpointsJson`.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.datomsForMask
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.map
import com.jetbrains.rhizomedb.maxBy

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.workspaceDbStorageKey
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableUpdate
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.FleetBreakpoint
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.logger

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

private val logger: KLogger by lazy { logger<DebugEntity>() }

/**
 * Defaults to true when no location sets it; read only through `isDumbAwareDebugEnabled`.
 */
private val dumbAwareDebugSettingsKey: SettingsKey<Boolean> = SettingsKey(
  key = "debug.dumbAware",
  defaultValue = true,
  supportContexts = true,
  locations = setOf(SettingsLocation.PROJECT, SettingsLocation.HOST, SettingsLocation.LOCAL),
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
)

/**
 * Only marks the request and loads nothing itself. `Fetching` and `Fetched` entities are left as
 * they are, so repeated calls are harmless, and `exists()` skips entities already retracted.
 */
fun DebugEntity.fetchChildren() {
  if (exists() && childrenSyncState == ChildrenSyncState.NotFetched) {
    childrenSyncState = ChildrenSyncState.Fetching
  }
}

/**
 * The parameter order differs from the shared overload, which takes `runNodeEntity` before
 * `parameters`; the call below swaps them. `sessionId` is always a fresh random id here.
 */
fun ChangeScope.createDebugSessionEntity(platform: DebuggerId,
                                         parameters: JsonElement,
                                         runNodeEntity: RunNodeEntity,
                                         isRepl: Boolean = false): DebugSessionEntity =
  shared {
    createDebugSessionEntity(platform, runNodeEntity, parameters, isRepl = isRepl)
  }

fun SharedChangeScope.createDebugSessionEntity(platform: DebuggerId,
                                               runNodeEntity: RunNodeEntity,
                                               parameters: JsonElement,
                                               sessionId: DebugSessionId = DebugSessionId(UID.random()),
                                               isRepl: Boolean = false): DebugSessionEntity = new(DebugSessionEntity::class) {
  // This link is what `RunNodeEntity.debugSession` looks up.
  parent = runNodeEntity
  debuggerId = platform
  this.parameters = parameters
  this.debugSessionId = sessionId
  childrenSyncState = ChildrenSyncState.NotFetched
  this.isRepl = isRepl
}

/**
 * Null when the run node has no debug session.
 */
val RunNodeEntity.debugSession: DebugSessionEntity?
  get() = lookupOne(DebugSessionEntity::parent, this)

val DebugSessionId.debugSessionEntity: DebugSessionEntity?
  get() = lookupOne(DebugSessionEntity::debugSessionId, this)

val DebugSessionEntity.suspension: DebugSuspensionEntity?
  get() = lookupOne(DebugSuspensionEntity::session, this)
/**
 * Empty while the session is not suspended, since there is then no suspension entity to read
 * stacks from.
 */
val DebugSessionEntity.stacks: List<DebugStackEntity>
  get() = suspension?.stacks ?: emptyList()

fun ChangeScope.DebugSuspensionEntity(event: DebugSessionState.Suspended,
                                      debugSessionEntity: DebugSessionEntity,
                                      backend: DebugBackendService): DebugSuspensionEntity = shared {
  new(DebugSuspensionEntity::class) {
    DebugEntitiesDebugSuspensionEntityClosure1x1(event, debugSessionEntity, backend).invoke(this)
  }
}

/**
 * Sorted by `index`, not by creation order, so stacks created with indices 2, 0, 1 come back as 0,
 * 1, 2.
 */
val DebugSuspensionEntity.stacks: List<DebugStackEntity>
  get() = lookup(DebugStackEntity::suspension, this).sortedBy { it.index }

fun ChangeScope.DebugStackEntity(suspension: DebugSuspensionEntity,
                                 idx: Int,
                                 debugStack: DebugStack): DebugStackEntity {
  return shared {
    new(DebugStackEntity::class) {
      DebugEntitiesDebugStackEntityClosure1x1(suspension, idx, debugStack).invoke(this)
    }
  }
}

/**
 * Frames are found through their `stack` back-reference and ordered by `index`, like stacks.
 */
val DebugStackEntity.frames: List<DebugStackFrameEntity>
  get() = lookup(DebugStackFrameEntity::stack, this).sortedBy { it.index }

fun ChangeScope.DebugStackFrameEntity(idx: Int,
                                      debugStackFrame: DebugStackFrame,
                                      stack: DebugStackEntity): DebugStackFrameEntity = shared {
  new(DebugStackFrameEntity::class) {
    DebugEntitiesDebugStackFrameEntityClosure1x1(idx, stack, debugStackFrame).invoke(this)
  }
}

/**
 * A `Set` with no ordering, unlike the index-sorted lists around it.
 */
val DebugStackFrameEntity.watches: Set<BoundDebugWatchEntity>
  get() = lookup(BoundDebugWatchEntity::frame, this)

// only top-level variables of the frame, nested ones are reached through their parent
val DebugStackFrameEntity.variables: List<DebugVariableEntity>
  get() = lookup(DebugVariableEntity::frame, this).filter { it.parent == null }.sortedBy { it.index }

fun SharedChangeScope.DebugWatchEntity(backend: DebugBackendService,
                                       debuggerId: DebuggerId): DebugWatchEntity {
  // The new order is one above the largest existing order, and 0 is used when no watch exists. For
  // example, existing orders 1 and 4 give 5, and the first watch ever gets 1.
  val order = datomsForMask(null, DebugWatchEntity::order, null).map { it.value as Long }.maxBy { it } ?: 0L
  return new(DebugWatchEntity::class) {
    // Starts with an empty expression and a fresh random expression id.
    expression = ""
    this.backend = backend
    this.debuggerId = debuggerId
    expressionId = DebugExpressionId(UID.random())
    this.order = order + 1
  }
}

fun SharedChangeScope.BoundDebugWatchEntity(debugWatchEntity: DebugWatchEntity, stackFrame: DebugStackFrameEntity): BoundDebugWatchEntity {
  // Passes the watch's `uid` to `new` as its first argument, the same way `DebugVariableEntity`
  // passes `variable.id`. Children start unfetched, so `fetchChildren` applies.
  return new(debugWatchEntity.uid, BoundDebugWatchEntity::class) {
    this.debugWatchEntity = debugWatchEntity
    frame = stackFrame
    childrenSyncState = ChildrenSyncState.NotFetched
  }
}

fun ChangeScope.DebugVariableUpdateEntity(update: DebugVariableUpdate,
                                          suspensionEntity: DebugSuspensionEntity): DebugVariableUpdateEntity =
  shared {
    // Inside `shared`, the receiver is a `SharedChangeScope`, so this call resolves to the private
    // overload below rather than recursing.
    DebugVariableUpdateEntity(update, suspensionEntity)
  }

/**
 * Copies every field of the protocol update as it is and attaches it to the given suspension.
 */
private fun SharedChangeScope.DebugVariableUpdateEntity(update: DebugVariableUpdate,
                                                        suspensionEntity: DebugSuspensionEntity): DebugVariableUpdateEntity {
  return new(DebugVariableUpdateEntity::class) {
    debugVariableId = update.debugVariableId
    updateNumber = update.updateNumber
    presentation = update.presentation
    action = update.action
    suspension = suspensionEntity
  }
}

fun ChangeScope.DebugVariableEntity(
  frame: DebugStackFrameEntity,
  variable: DebugVariable,
  parent: DebugEntity? = null,
): DebugVariableEntity =
  shared {
    // The protocol variable's own `idx` becomes the entity's sort index.
    DebugVariableEntity(variable.idx, frame, variable, parent)
  }

fun SharedChangeScope.DebugVariableEntity(idx: Int,
                                          frame: DebugStackFrameEntity,
                                          variable: DebugVariable,
                                          parent: DebugEntity? = null): DebugVariableEntity =
  new(variable.id, DebugVariableEntity::class) {
    index = idx
    this.frame = frame
    this.parent = parent
    action = variable.action
    presentation = variable.presentation
    // Variables without children start as `Fetched`, so `fetchChildren` never moves them to
    // `Fetching`.
    childrenSyncState = if (variable.presentation.hasChildren) ChildrenSyncState.NotFetched else
      ChildrenSyncState.Fetched
    debugVariableId = variable.id
    evaluationElapsedTime = variable.elapsedTimeMs
  }

/**
 * Only direct children, ordered by `index`. Deeper levels are reached by calling this again on
 * each child.
 */
val DebugVariableEntity.children: List<DebugVariableEntity>
  get() = lookup(DebugVariableEntity::parent, this).sortedBy { it.index }

fun SharedChangeScope.DebugBreakpointEntity(breakpoint: FleetBreakpoint, address: FileAddress? = null): DebugBreakpointEntity =
  withKey("breakpoint_${UID.random()}") {
    new(DebugBreakpointEntity) {
      it[DebugBreakpointEntity.debugBreakpointAttr] = breakpoint.wrap()
      it[DebugBreakpointEntity.breakpointIdAttr] = breakpoint.id
      // Starts unregistered. The durable storage key ties the entity to workspace storage.
      it[DebugBreakpointEntity.registeredAttr] = false
      it[DebugBreakpointEntity.addressAttr] = address
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }

/**
 * Built on first use. `ignoreUnknownKeys` lets stored JSON with extra fields still decode, and
 * `allowStructuredMapKeys` permits maps with non-primitive keys.
 */
internal val BreakpointsJson: Json by lazy {
  Json {
    ignoreUnknownKeys = true
    allowStructuredMapKeys = true
    serializersModule = fleet.common.debug.serializersModule
  }
}

fun FleetBreakpoint.wrap(): BreakpointData {
  // Encodes the breakpoint as a JSON tree, not as a string, using the shared `BreakpointsJson`
  // configuration.
  val encodeToJsonElement = BreakpointsJson.encodeToJsonElement(FleetBreakpoint.serializer(), this)
  return BreakpointData(encodeToJsonElement)
}

fun ChangeScope.updateBreakpointData(breakpointEntity: DebugBreakpointEntity, f: (FleetBreakpoint) -> FleetBreakpoint) {
  shared {
    // When `copy` yields null, nothing is written. Otherwise `f` must not change the breakpoint
    // id; a changed id fails the `check` with `IllegalStateException` before the entity is
    // updated.
    breakpointEntity.debugBreakpoint.copy { f(it) }?.let { newBreakpointData ->
      check(breakpointEntity.breakpointId == newBreakpointData.id) {
        "Breakpoint id should be the same for entity and breakpoint data"
      }
      breakpointEntity.debugBreakpoint = newBreakpointData
    }
  }
}

fun SharedProjectRootEntity.isDumbAwareDebugEnabled(): Boolean {
  // Resolves the setting for this project root's file address, falling back to the key's default
  // of true.
  return querySettingsKey(dumbAwareDebugSettingsKey, fileAddress)
}
