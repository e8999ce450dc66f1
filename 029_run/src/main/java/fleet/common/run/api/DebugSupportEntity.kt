package fleet.common.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.protocol.run.TaskType

interface DebugSupportEntity : LegacyEntity {
  /**
   * Task type this entity supports debugging for.
   */
  var type: TaskType
}
