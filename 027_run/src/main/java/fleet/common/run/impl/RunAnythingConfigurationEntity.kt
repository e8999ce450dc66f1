/*
 * Stores a runnable command entry in the database, with a unique string id, a title, the command
 * text, an icon and an optional task type. The attributes are declared once on the companion, and
 * each property reads its value from them by delegation. The icon and task type are stored through
 * their serializers.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.run.TaskType

import kotlinx.serialization.builtins.serializer

data class RunAnythingConfigurationEntity(override val eid: EID) : Entity {
  companion object : EntityType<RunAnythingConfigurationEntity>(RunAnythingConfigurationEntity::class, ::RunAnythingConfigurationEntity) {
    /**
     * The unique index means that looking up by id yields at most one entity.
     */
    val idAttr = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    val titleAttr = requiredValue("title", String.serializer())
    val commandAttr = requiredValue("command", String.serializer())
    val iconAttr = requiredValue("icon", ProtocolIcon.serializer())
    /**
     * This is the only optional attribute, so taskType is null when it is not set.
     */
    val taskTypeAttr = optionalValue("taskType", TaskType.serializer())
  }

  val id: String by idAttr
  val title: String by titleAttr
  val command: String by commandAttr
  val icon: ProtocolIcon by iconAttr
  val taskType: TaskType? by taskTypeAttr
}
