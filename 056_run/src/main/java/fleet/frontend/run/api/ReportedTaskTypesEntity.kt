/*
 * Database entity that holds the list of reported task types.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.protocol.run.TaskType

import kotlinx.serialization.builtins.ListSerializer

internal data class ReportedTaskTypesEntity(override val eid: Int) : Entity {
  val taskTypes: List<TaskType> by taskTypesAttr

  companion object : EntityType<ReportedTaskTypesEntity>(ReportedTaskTypesEntity::class, ::ReportedTaskTypesEntity) {
    /**
     * A required value, so every entity carries the list, encoded with TaskType's own serializer.
     */
    val taskTypesAttr = requiredValue("taskTypes", ListSerializer(TaskType.serializer()))
  }
}
