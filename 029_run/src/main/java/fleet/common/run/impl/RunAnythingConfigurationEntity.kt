/*
 * Describes a stored run command with a title, an icon and an optional task type.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.run.TaskType

interface RunAnythingConfigurationEntity : LegacyEntity {
  /**
   * Unique and indexed, so an entity can be looked up by its id.
   */
  @Unique
  @Indexed
  var id: String

  var title: String

  var command: String

  var icon: ProtocolIcon

  var taskType: TaskType?
}
