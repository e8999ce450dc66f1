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
     * Unique index, so lookups by id return at most one entity.
     */
    val IdAttr = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    val TitleAttr = requiredValue("title", String.serializer())
    val CommandAttr = requiredValue("command", String.serializer())
    val IconAttr = requiredValue("icon", ProtocolIcon.serializer())
    /**
     * Optional, so taskType is null when unset.
     */
    val TaskTypeAttr = optionalValue("taskType", TaskType.serializer())
  }

  val id: String by IdAttr
  val title: String by TitleAttr
  val command: String by CommandAttr
  val icon: ProtocolIcon by IconAttr
  val taskType: TaskType? by TaskTypeAttr
}
