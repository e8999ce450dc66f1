/*
 * Ties a composable UI provider, which is given a context and a run config entity, to a run task
 * type as a database entity, with an integer priority. The provider is stored as a transient
 * attribute without a serializer, while the type and the priority are serialized.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.run.api.RunConfigEntity
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

data class RunTaskUiElementsProviderEntity(override val eid: EID) : Entity {
  val taskType: TaskType by TaskTypeAttr

  /**
   * Ordering priority of this provider's UI elements.
   */
  val priority: Int by PriorityAttr

  val uiElementsProvider: @Composable (ElnoviaContext, RunConfigEntity) -> Unit by UiElementsProviderAttr

  companion object : EntityType<RunTaskUiElementsProviderEntity>(RunTaskUiElementsProviderEntity::class, ::RunTaskUiElementsProviderEntity) {
    /**
     * Indexed but not unique, unlike in RunTaskEntity, so several providers may share one task
     * type and be found by it.
     */
    val TaskTypeAttr: Required<TaskType> = requiredValue(name = "taskType", serializer = TaskType.serializer(), Indexing.INDEXED)

    val PriorityAttr: Required<Int> = requiredValue(name = "priority", serializer = Int.serializer())

    val UiElementsProviderAttr: Required<@Composable (ElnoviaContext, RunConfigEntity) -> Unit> = requiredTransient(name = "uiElementsProvider")
  }
}
