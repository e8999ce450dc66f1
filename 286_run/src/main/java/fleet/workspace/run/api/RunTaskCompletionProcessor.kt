/*
 * Declares a contribution point whose entities hold a task type and an optional order, both read
 * from database attributes defined in the companion mixin, and supply a process method that takes
 * a run task and its run node.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

import kotlinx.serialization.builtins.serializer

@ContributionPoint
interface RunTaskCompletionProcessor : Entity {
  val type: TaskType
    get() = getRequired(typeAttr)

  val order: Int?
    get() = getOptional(OrderAttr)

  suspend fun process(runTask: RunTask, runNodeEntity: RunNodeEntity)

  companion object : Mixin<RunTaskCompletionProcessor>(RunTaskCompletionProcessor::class) {
    // Indexed, so processors can be looked up by their task type value.
    val typeAttr = requiredValue("type", TaskType.serializer(), Indexing.INDEXED)
    val OrderAttr = optionalValue("order", Int.serializer())
  }
}
