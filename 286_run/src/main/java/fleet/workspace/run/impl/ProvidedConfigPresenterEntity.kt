/*
 * Pairs a task type with a function that builds a RunConfigPresentation from a
 * ProvidedRunConfigEntity, stored as a database entity visible only inside this module.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigPresentation
import fleet.protocol.run.TaskType

internal data class ProvidedConfigPresenterEntity(override val eid: EID) : Entity {
  companion object : EntityType<ProvidedConfigPresenterEntity>(ProvidedConfigPresenterEntity::class, ::ProvidedConfigPresenterEntity) {
    val taskTypeAttr = requiredValue("taskType", TaskType.serializer())
    /**
     * The presentation function is a transient attribute held in memory only, while the task type
     * is persisted with its serializer.
     */
    val fAttr = requiredTransient<(ProvidedRunConfigEntity) -> RunConfigPresentation>("f")
  }

  val taskType: TaskType by taskTypeAttr
  val f: (ProvidedRunConfigEntity) -> RunConfigPresentation by fAttr
}
