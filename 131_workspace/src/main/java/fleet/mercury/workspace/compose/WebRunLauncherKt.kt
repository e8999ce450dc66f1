/*
 * Wires web run support into the plugin's contributions, and holds the task-name test and the init
 * script that this support depends on. configureWebRunLauncher creates the output processor and
 * preprocessor entities, each tagged with the Gradle run task type. The preprocessor then calls
 * isWasmOrJsRunTask and makeGradleScript on each task it receives.
 */
@file:JvmName("WebRunLauncherKt")

package fleet.mercury.workspace.compose

import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlin.text.Regex

internal fun ContributionScope.configureWebRunLauncher() {
  new(WebAddDebugParametersOutputProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = GradleRunTask.TYPE
  }

  new(WebAddDebugParametersPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = GradleRunTask.TYPE
  }
}

/**
 * True when at least one task name matches either run-task pattern.
 */
internal fun GradleRunTask.isWasmOrJsRunTask(): Boolean = wasmOrJsRunTask != null

/**
 * The patterns are built once when the file is initialised, not on every task check.
 */
private val jsRunTaskNameTemplate = "jsBrowserDevelopmentRun".asGradleTaskRegex()
private val wasmJsRunTaskNameTemplate = "wasmJsBrowserDevelopmentRun".asGradleTaskRegex()

/**
 * Returns the first task name that matches the JS or Wasm pattern, or null when none does or the
 * list is empty; for example, ":app:wasmJsBrowserDevelopmentRun" matches while
 * "wasmJsBrowserDevelopmentRunAll" does not.
 */
internal val GradleRunTask.wasmOrJsRunTask: String?
  get() = tasks.firstOrNull { jsRunTaskNameTemplate.containsMatchIn(it) || wasmJsRunTaskNameTemplate.containsMatchIn(it) }

// Matches the task name either alone or as the last segment of a project path
private fun String.asGradleTaskRegex(): Regex = Regex("(^|:)$this\$")

// Gradle init script that keeps the webpack dev server of Kotlin/JS browser run tasks from opening a browser
internal fun makeGradleScript(): String = """
  import org.gradle.api.Task

  ({
      def isInstance = { Object o, String fqn ->
          def superClass = o.class
          while (superClass != Object.class) {
              if (superClass.canonicalName == fqn) {
                  return true
              }
              else {
                  superClass = superClass.superclass
              }
          }

          return false
      }

      def forJsBrowserRunTask = { Task task, Closure action ->
          if (
                  isInstance(task, "org.jetbrains.kotlin.gradle.targets.js.webpack.KotlinWebpack")
                          && task.hasProperty('args')
                          && 'serve' in task.args
          ) {
              action()
          }
      }

      gradle.taskGraph.whenReady { taskGraph ->
          taskGraph.allTasks.each { Task task ->
              forJsBrowserRunTask(task) {
                  task.doFirst {
                      task.devServer.open = false
                  }
              }
          }
      }
  })()
""".trimIndent()
