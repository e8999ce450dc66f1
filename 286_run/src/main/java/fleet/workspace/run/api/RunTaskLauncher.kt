package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getRequired

import fleet.kernel.plugins.ContributionPoint
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

/**
 * Task type whose value is "all".
 */
val ALL_RUN_CONFIGURATIONS = TaskType("all")

@ContributionPoint
interface RunTaskLauncher : Entity {
  val type: TaskType
    get() = getRequired(typeAttr)

  /** The output of the started task, or null when this launcher does not run it, so that the next launcher is tried. */
  suspend fun launch(runTask: RunTask): RunOutput?

  companion object : Mixin<RunTaskLauncher>(RunTaskLauncher::class) {
    /**
     * The type is indexed so a launcher can be found by task type.
     */
    val typeAttr = requiredValue("type", TaskType.serializer(), Indexing.INDEXED)
  }
}
