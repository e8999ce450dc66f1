package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugValuePresentation

public interface DebugSuspensionEntity : DebugEntity {
  @Unique
  public var suspensionId: DebugSuspensionId
  /**
   * Deleting the referenced backend or session also deletes this suspension.
   */
  @CascadeDeleteBy
  public var backend: DebugBackendService
  @CascadeDeleteBy
  public var session: DebugSessionEntity
  public var breakpointId: DebugBreakpointId?

  public override val valuePresentation: DebugValuePresentation?
  get() = null
}
