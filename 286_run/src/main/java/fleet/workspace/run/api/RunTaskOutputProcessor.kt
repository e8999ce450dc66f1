/*
 * Declares a plugin contribution point stored as a database entity. Each contribution has a
 * required task type and an optional integer order, and implements a suspending step that maps a
 * run task and a previous output to a processing result.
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
interface RunTaskOutputProcessor : Entity {
  val type: TaskType get() = getRequired(typeAttr)
  val order: Int? get() = getOptional(OrderAttr)
  suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult

  companion object : Mixin<RunTaskOutputProcessor>(RunTaskOutputProcessor::class) {
    /**
     * The type attribute is indexed, so contributions can be looked up by task type.
     */
    val typeAttr = requiredValue("type", TaskType.serializer(), Indexing.INDEXED)
    val OrderAttr = optionalValue("order", Int.serializer())
  }
}
