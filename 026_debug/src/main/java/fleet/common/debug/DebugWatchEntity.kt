package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.common.document.DocumentEntity
import fleet.kernel.SharedEntity
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebuggerId

public interface DebugWatchEntity : SharedEntity {
  /**
   * Deleting the referenced backend also deletes this watch.
   */
  @CascadeDeleteBy
  public var backend: DebugBackendService

  public var debuggerId: DebuggerId

  public var documentForSync: DocumentEntity?

  public var expression: String

  /**
   * No two watches may hold the same expressionId.
   */
  @Unique
  public var expressionId: DebugExpressionId

  public var order: Long
}
