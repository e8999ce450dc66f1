/*
 * Declares a plugin contribution point stored as a database entity. Its implementations take a run
 * task and return a run task from a suspending call.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.plugins.ContributionPoint
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

@ContributionPoint
interface RunTaskPreprocessor : Entity {
  val type: TaskType get() = getRequired(typeAttr)
  val order: Int? get() = getOptional(orderAttr)
  suspend fun preprocess(runTask: RunTask): RunTask

  companion object : Mixin<RunTaskPreprocessor>(RunTaskPreprocessor::class) {
    /**
     * Indexed, so preprocessors can be found by task type. The order attribute is optional, so
     * order reads as null when unset.
     */
    val typeAttr = requiredValue("type", TaskType.serializer(), Indexing.INDEXED)
    val orderAttr = optionalValue("order", Int.serializer())
  }
}
