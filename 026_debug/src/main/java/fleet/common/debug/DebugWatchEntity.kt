/*
 * Declares the watch-expression entity and a companion type. The companion defines one attribute
 * per property and builds DebugWatchEntityData instances that read and write through those
 * attributes. Annotations on the interface properties match the flags and indexing on the
 * corresponding attributes, so the two sides are kept in step by hand. Nullability likewise
 * decides whether an attribute is required or optional.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.common.document.DocumentEntity
import fleet.kernel.SharedEntity
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebuggerId

public interface DebugWatchEntity : SharedEntity {
  /**
   * Paired with RefFlags.CASCADE_DELETE_BY on backendAttr below.
   */
  @CascadeDeleteBy
  public var backend: DebugBackendService

  public var debuggerId: DebuggerId

  /**
   * Nullable, so its attribute is declared with optionalRef, while backend uses requiredRef.
   */
  public var documentForSync: DocumentEntity?

  public var expression: String

  /**
   * Paired with Indexing.UNIQUE on expressionIdAttr, so no two watches may hold the same
   * expression id.
   */
  @Unique
  public var expressionId: DebugExpressionId

  public var order: Long

  /** The attributes of the properties above, under the registrar's idents. */
  public companion object : DurableEntityType<DebugWatchEntity>(DebugWatchEntity::class, ::DebugWatchEntityData) {
    public val backendAttr = requiredRef<DebugBackendService>("backend", RefFlags.CASCADE_DELETE_BY)
    public val debuggerIdAttr = requiredValue("debuggerId", DebuggerId.serializer())
    public val documentForSyncAttr = optionalRef<DocumentEntity>("documentForSync")
    public val expressionAttr = requiredValue("expression", String.serializer())
    public val expressionIdAttr = requiredValue("expressionId", DebugExpressionId.serializer(), Indexing.UNIQUE)
    public val orderAttr = requiredValue("order", Long.serializer())
  }
}

/** The entity made for [DebugWatchEntity]'s type: its properties read and write the type's attributes. */
private data class DebugWatchEntityData(override val eid: EID) : DebugWatchEntity {
  /**
   * The data class's equality uses only eid, so two instances for the same entity id compare equal
   * whatever their attribute values. Each property is delegated to its companion attribute, which
   * handles both reads and writes.
   */
  override var backend: DebugBackendService by DebugWatchEntity.backendAttr
  override var debuggerId: DebuggerId by DebugWatchEntity.debuggerIdAttr
  override var documentForSync: DocumentEntity? by DebugWatchEntity.documentForSyncAttr
  override var expression: String by DebugWatchEntity.expressionAttr
  override var expressionId: DebugExpressionId by DebugWatchEntity.expressionIdAttr
  override var order: Long by DebugWatchEntity.orderAttr
}
