package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.SharedEntity

interface DebugConsoleCopyOutputEntity : SharedEntity {
  /**
   * Deleting the referenced run node also deletes this entity.
   */
  @CascadeDeleteBy
  var runNodeEntity: RunNodeEntity
}
