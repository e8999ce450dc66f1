/*
 * Adds download tasks for Kotlin, jps-standalone and jps-wrapper to a run task, using versions
 * read from settings for the task's working directory. Each download task becomes a dependency of
 * the task, and each expected download path is stored in the task's meta under its dependency
 * name.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.settings.querySettingsKey
import fleet.java.common.jpsStandaloneVersionSettingKey
import fleet.java.common.jpsWrapperVersionSettingKey
import fleet.java.common.kotlinVersionSettingKey
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.download.constructDownloadDependencies

private val logger: KLogger by lazy { KLoggers.logger(BuildJpsDependenciesPreprocessor::class) }

/**
 * Adds the downloads needed for a JPS build to the dependencies of a run task.
 */
data class BuildJpsDependenciesPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object: EntityType<BuildJpsDependenciesPreprocessor>(
    BuildJpsDependenciesPreprocessor::class,
    ::BuildJpsDependenciesPreprocessor,
    RunTaskPreprocessor
  )

  /**
   * Builds and returns a copy of the task, so the task passed in is left unchanged.
   */
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val downloadTasks = mutableListOf<RunTask>()
    /**
     * These entries are added to meta last, so they replace any meta entries that already have the
     * same keys.
     */
    val expectedPaths = mutableMapOf<String, String>()
    // If the experimental Kotlin for IDE build is given, there is no need to download anything for
    // Kotlin.
    val kotlinVersion =
      (runTask.meta["kotlin-for-ide"] as String?)?.substringAfter("kotlin-dist-for-ide-", "")?.takeIf { it.isNotEmpty() }
      ?: run {
        // Reached when meta has no kotlin-for-ide value, the value lacks the kotlin-dist-for-ide-
        // prefix, or nothing follows that prefix. A value such as kotlin-dist-for-ide-1.9 would
        // yield 1.9 and skip this download.
        querySettingsKey(kotlinVersionSettingKey, runTask.workingDir).also { kotlinVersion ->
          constructDownloadDependencies(runTask.workingDir, kotlinForIdeDependency(kotlinVersion)).let { (tasks, paths) ->
            downloadTasks.addAll(tasks)
            // zip pairs the single key with the first returned path only and drops any further
            // paths.
            expectedPaths.putAll(listOf("kotlin-for-ide").zip(paths))
          }
        }
      }
    val jpsStandaloneVersion = querySettingsKey(jpsStandaloneVersionSettingKey, runTask.workingDir)
    val jpsWrapperVersion = querySettingsKey(jpsWrapperVersionSettingKey, runTask.workingDir)
    logger.info {
      """
        JPS build dependencies:
         - Kotlin: $kotlinVersion
         - jps-standalone: $jpsStandaloneVersion
         - jps-wrapper: $jpsWrapperVersion
      """.trimIndent()
    }
    constructDownloadDependencies(runTask.workingDir,
                                  jpsStandaloneDependency(jpsStandaloneVersion),
                                  jpsWrapperDependency(jpsWrapperVersion)).let { (tasks, paths) ->
      downloadTasks.addAll(tasks)
      // Keys are matched to paths by position, so jps-standalone takes the first path and
      // jps-wrapper the second, in the order the dependencies were passed.
      expectedPaths.putAll(listOf("jps-standalone", "jps-wrapper").zip(paths))
    }
    // The expand marker is always set.
    return runTask.copy(dependencies = runTask.dependencies + downloadTasks,
                        meta = runTask.meta + ("JAVA_EXPAND_DOWNLOADS_META_KEY" to "yes") + expectedPaths)
  }
}
