/*
 * Adds the Kotlin JPS build dependencies to a run task before it runs. The preprocessor resolves a
 * Kotlin version for the task's project and builds two download dependencies from that version:
 * the kotlin-for-ide artifact and the JPS plugin classpath jar. It returns a copy of the task with
 * those dependencies appended and their local paths recorded in meta. Resolving the version may
 * suspend while it waits for a project root to expose the Kotlin JPS service.
 */
package fleet.kotlin.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.parents
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.projectDir
import fleet.common.services.singleService
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.querySettingsKey
import fleet.java.common.kotlinVersionSettingKey
import fleet.java.workspace.kotlinForIdeDependency
import fleet.kernel.rete.first
import fleet.kernel.rete.queryNotNull
import fleet.kernel.waitForNotNullWithTimeout
import fleet.kotlin.protocol.KotlinJpsApi
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.download.constructDownloadDependencies

data class KotlinBuildJpsDependenciesPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    // The version is resolved first because both downloads are pinned to it.
    val kotlinVersion = resolveKotlinVersion(runTask)
    val projectDir = runTask.workingDir

    val (realDependencies, paths) = constructDownloadDependencies(
      projectDir,
      kotlinForIdeDependency(kotlinVersion),
      kotlinJpsDependency(kotlinVersion)
    )

    // Existing dependencies and meta entries are kept. zip pairs the keys with the paths by
    // position, so the key order must match the order of the two dependencies passed above.
    return runTask.copy(
      dependencies = runTask.dependencies + realDependencies,
      meta = runTask.meta + listOf(
        "kotlin-for-ide",
        "kotlin-jps-plugin-classpath"
      ).zip(paths)
    )
  }

  companion object : EntityType<KotlinBuildJpsDependenciesPreprocessor>(
    KotlinBuildJpsDependenciesPreprocessor::class,
    ::KotlinBuildJpsDependenciesPreprocessor,
    RunTaskPreprocessor
  )
}

// Lookup order: explicit setting in the project dir or any parent, then the Kotlin JPS service
// of the first project root that has one, then the project-level setting.
private suspend fun resolveKotlinVersion(runTask: RunTask): String {
  val projectDir = projectDir(runTask) ?: runTask.workingDir
  // The sequence is lazy, so the settings lookups stop at the first location that defines the key,
  // and the project dir is checked before any of its parents.
  return sequence {
    yield(SettingsFileLocation.Project(projectDir))
    projectDir.parents.map { SettingsFileLocation.Project(it) }.forEach { yield(it) }
  }.firstNotNullOfOrNull { location ->
    querySettingsKey(location, kotlinVersionSettingKey)
  } ?: waitForNotNullWithTimeout {
    // Picks the first project root that has a KotlinJpsApi service, and if that service reports no
    // version, the project-level setting below is used instead.
    findProjectRoots(projectDir)
      .firstOrNull { p ->
        singleService(KotlinJpsApi, p) != null
      }
  }.let { root ->
    queryNotNull { singleService(KotlinJpsApi, root) }.first()
      .api
      .kotlinJpsVersion(root.id)
  } ?: querySettingsKey<String>(kotlinVersionSettingKey, projectDir)
}

private fun kotlinJpsDependency(kotlinVersion: String): DownloadRunTask {
  val kotlinIdeDependenciesUrl = "https://cache-redirector.jetbrains.com/maven.pkg.jetbrains.space/kotlin/p/kotlin/kotlin-ide-plugin-dependencies"
  val artifactId = "kotlin-jps-plugin-classpath"
  // For version V the URL ends in
  // org/jetbrains/kotlin/kotlin-jps-plugin-classpath/V/kotlin-jps-plugin-classpath-V.jar, which
  // follows the Maven layout of group path, artifact and version.
  val kotlinJpsClasspathUrl = "$kotlinIdeDependenciesUrl/org/jetbrains/kotlin/$artifactId/$kotlinVersion/$artifactId-$kotlinVersion.jar"
  return DownloadRunTask(artifactId, kotlinVersion, kotlinJpsClasspathUrl, false)
}
