/*
 * Provides a Gradle build action. It registers an alias, an icon and two required data keys. When
 * presented, it looks for a Gradle build context of a Kotlin file; if one is found, its callback
 * asks the build service for the Gradle tasks of each goal file and starts one run configuration
 * per goal file.
 */
package fleet.mercury.frontend.execution

import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.runConfigNode
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.saga
import fleet.mercury.frontend.MercuryDataKeys
import fleet.protocol.run.RunTask
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object MercuryBuildBuildGradleProjectActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.nameAliases("Make Gradle Project")
    actionBuilder.setDefaultIcon(IconKeys.build)
    val editorEntityDataKey = actionBuilder.required(FleetDataKeys.lastEditorEntity)
    val buildServiceDataKey = actionBuilder.required(MercuryDataKeys.mercuryBuildService)
    return actionBuilder.dynamic {
      val runTaskTypes = arrayOf(GradleRunTask.TYPE)

      // When no context is found, the dynamic block returns early, so no callback is set for this
      // presentation.
      val (buildFile, rootEntity) = findBuildActionContext(
        editorEntityDataKey,
        GRADLE_CONFIGURATOR_ID,
        "kt",
        runTaskTypes
      ) ?: return@dynamic

      callback {
        val buildService = buildServiceDataKey.value
        coroutineScope.saga(rootEntity, buildService.provider) {
          val entrySelection = buildService.api.findGradleTasksToExecute(rootEntity.id, buildFile)
          // Each entry pairs a goal file with its task names, which are serialized as a
          // GradleRunTask payload; a goal file named app.kts gives the task name "Build app.kts".
          val tasks = entrySelection.tasks.map { (goalFile, tasks) ->
            val taskJson = defaultJson.encodeToJsonElement<GradleRunTask>(GradleRunTask(tasks))
            RunTask(
              "Build ${goalFile.path.name}",
              GradleRunTask.TYPE,
              goalFile,
              taskJson)
          }

          for (task in tasks) {
            // Each task gets its own child coroutine, so each configuration is found or created
            // and started apart from the others.
            launch {
              val runConfig = getOrCreateRunTaskConfiguration(task, rootEntity, rootEntity)
              runConfigNode(runConfig, activate = false)
            }
          }
        }
      }
    }
  }
}
