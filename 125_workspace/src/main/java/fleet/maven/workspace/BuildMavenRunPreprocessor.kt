/*
 * Appends the extra dependencies built by constructMavenRunDependenciesRun to a run task and marks
 * downloads for expansion in meta. Unlike BuildMavenDependenciesPreprocessor, it applies this
 * whether or not a Maven toolchain is configured.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

internal data class BuildMavenRunPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<BuildMavenRunPreprocessor>(BuildMavenRunPreprocessor::class, ::BuildMavenRunPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val extraDependencies = constructMavenRunDependenciesRun(runTask.workingDir, runTask)
    return runTask.copy(dependencies = runTask.dependencies + extraDependencies,
                        meta = runTask.meta + mapOf(Pair("JAVA_EXPAND_DOWNLOADS_META_KEY", "yes")))
  }
}
