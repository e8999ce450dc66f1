/*
 * Declares the database entity for a debugger variable and the attributes that store it. The
 * companion names each attribute and its flags. DebugVariableEntityData, built from an EID, routes
 * every property through those attributes, including childrenSyncState and index, which come from
 * the DebugEntity and DebugValueEntity companions. valuePresentation returns the variable's
 * presentation, so a variable shows as a value without a second stored field.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation

interface DebugVariableEntity: DebugValueEntity {
  @CascadeDeleteBy
  var frame: DebugStackFrameEntity

  @CascadeDeleteBy
  var parent: DebugEntity?

  @Unique
  var debugVariableId: DebugVariableId

  var presentation: DebugVariablePresentation

  var action: DebugVariableAction?

  var evaluationElapsedTime: Long?

  override val valuePresentation: DebugValuePresentation
    get() = presentation

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<DebugVariableEntity>(DebugVariableEntity::class, ::DebugVariableEntityData) {
    val frameAttr = requiredRef<DebugStackFrameEntity>("frame", RefFlags.CASCADE_DELETE_BY)
    val parentAttr = optionalRef<DebugEntity>("parent", RefFlags.CASCADE_DELETE_BY)
    val debugVariableIdAttr = requiredValue("debugVariableId", DebugVariableId.serializer(), Indexing.UNIQUE)
    val presentationAttr = requiredValue("presentation", DebugVariablePresentation.serializer())
    val actionAttr = optionalValue("action", DebugVariableAction.serializer())
    val evaluationElapsedTimeAttr = optionalValue("evaluationElapsedTime", Long.serializer())

    /**
     * This is the same attribute as actionAttr. JvmName makes the getter's JVM name ActionAttr, so
     * Java callers use ActionAttr() rather than getActionAttr().
     */
    @get:JvmName("ActionAttr") val ActionAttr get() = actionAttr
  }
}

/** The entity made for [DebugVariableEntity]'s type: its properties read and write the type's attributes. */
private data class DebugVariableEntityData(override val eid: EID) : DebugVariableEntity {
  /**
   * childrenSyncState and index use the supertypes' attributes, so these values sit under the same
   * attributes as those of every other DebugEntity and DebugValueEntity.
   */
  override var childrenSyncState: ChildrenSyncState by DebugEntity.childrenSyncStateAttr
  override var index: Int by DebugValueEntity.indexAttr
  override var frame: DebugStackFrameEntity by DebugVariableEntity.frameAttr
  override var parent: DebugEntity? by DebugVariableEntity.parentAttr
  override var debugVariableId: DebugVariableId by DebugVariableEntity.debugVariableIdAttr
  override var presentation: DebugVariablePresentation by DebugVariableEntity.presentationAttr
  override var action: DebugVariableAction? by DebugVariableEntity.actionAttr
  override var evaluationElapsedTime: Long? by DebugVariableEntity.evaluationElapsedTimeAttr
}
