/*
 * Defines the debugger's suspension entity and the attributes that store it. The interface states
 * the properties. Its companion declares one attribute per own property and passes
 * ::DebugSuspensionEntityData as the constructor for entities of this type. That data class
 * delegates every property to those attributes.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugValuePresentation

public interface DebugSuspensionEntity : DebugEntity {
  @Unique
  public var suspensionId: DebugSuspensionId
  /**
   * Both references carry CascadeDeleteBy, just as their attributes carry
   * RefFlags.CASCADE_DELETE_BY.
   */
  @CascadeDeleteBy
  public var backend: DebugBackendService
  @CascadeDeleteBy
  public var session: DebugSessionEntity
  /**
   * This property is nullable, so it is declared with optionalValue rather than requiredValue.
   */
  public var breakpointId: DebugBreakpointId?

  public override val valuePresentation: DebugValuePresentation?
  get() = null

  /** The attributes of the properties above, under the registrar's idents. */
  public companion object : DurableEntityType<DebugSuspensionEntity>(DebugSuspensionEntity::class, ::DebugSuspensionEntityData) {
    public val suspensionIdAttr = requiredValue("suspensionId", DebugSuspensionId.serializer(), Indexing.UNIQUE)
    public val backendAttr = requiredRef<DebugBackendService>("backend", RefFlags.CASCADE_DELETE_BY)
    public val sessionAttr = requiredRef<DebugSessionEntity>("session", RefFlags.CASCADE_DELETE_BY)
    public val breakpointIdAttr = optionalValue("breakpointId", DebugBreakpointId.serializer())
  }
}

/** The entity made for [DebugSuspensionEntity]'s type: its properties read and write the type's attributes. */
private data class DebugSuspensionEntityData(override val eid: EID) : DebugSuspensionEntity {
  /**
   * childrenSyncState is inherited, so it delegates to the attribute on DebugEntity rather than to
   * one on this type's companion. Because eid is the only constructor parameter, the data class's
   * equality and hashCode depend on eid alone.
   */
  override var childrenSyncState: ChildrenSyncState by DebugEntity.childrenSyncStateAttr
  override var suspensionId: DebugSuspensionId by DebugSuspensionEntity.suspensionIdAttr
  override var backend: DebugBackendService by DebugSuspensionEntity.backendAttr
  override var session: DebugSessionEntity by DebugSuspensionEntity.sessionAttr
  override var breakpointId: DebugBreakpointId? by DebugSuspensionEntity.breakpointIdAttr
}
