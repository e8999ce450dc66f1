/*
 * Declares the debug session entity, with one required attribute per own property in its
 * companion. DebugSessionEntityData delegates each property to those attributes, so every read and
 * write goes through them. The companion hands ::DebugSessionEntityData to DurableEntityType as
 * the way to build an entity from an EID.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.common.run.api.RunNodeEntity
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebuggerId

import kotlinx.serialization.json.JsonElement

/**
 * Entity describing a debugging session
 */
interface DebugSessionEntity : DebugEntity {
  /**
   * parentAttr mirrors this annotation with RefFlags.CASCADE_DELETE_BY.
   */
  @CascadeDeleteBy
  var parent: RunNodeEntity

  var parameters: JsonElement

  /**
   * debugSessionIdAttr mirrors this annotation with Indexing.UNIQUE.
   */
  @Unique
  var debugSessionId: DebugSessionId
  var debuggerId: DebuggerId
  var isRepl: Boolean

  /**
   * The getter always returns null.
   */
  override val valuePresentation: DebugValuePresentation?
    get () = null

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<DebugSessionEntity>(DebugSessionEntity::class, ::DebugSessionEntityData) {
    /**
     * Each attribute is required and named after its property. Only parent is a ref; every other
     * attribute is a value with its type's serializer.
     */
    val parentAttr = requiredRef<RunNodeEntity>("parent", RefFlags.CASCADE_DELETE_BY)
    val parametersAttr = requiredValue("parameters", JsonElement.serializer())
    val debugSessionIdAttr = requiredValue("debugSessionId", DebugSessionId.serializer(), Indexing.UNIQUE)
    val debuggerIdAttr = requiredValue("debuggerId", DebuggerId.serializer())
    val isReplAttr = requiredValue("isRepl", Boolean.serializer())
  }
}

/** The entity made for [DebugSessionEntity]'s type: its properties read and write the type's attributes. */
private data class DebugSessionEntityData(override val eid: EID) : DebugSessionEntity {
  /**
   * childrenSyncState is backed by the attribute on DebugEntity's companion, not one declared
   * here.
   */
  override var childrenSyncState: ChildrenSyncState by DebugEntity.childrenSyncStateAttr
  override var parent: RunNodeEntity by DebugSessionEntity.parentAttr
  override var parameters: JsonElement by DebugSessionEntity.parametersAttr
  override var debugSessionId: DebugSessionId by DebugSessionEntity.debugSessionIdAttr
  override var debuggerId: DebuggerId by DebugSessionEntity.debuggerIdAttr
  override var isRepl: Boolean by DebugSessionEntity.isReplAttr
}
