/*
 * Supplies the Maven distribution for a Maven run task that has no configured Maven toolchain. It
 * adds download dependencies for mavenDependency and stores the resulting path in meta under
 * "apache-maven". runMaven later reads that path to locate the executable.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.getToolchainDescription
import fleet.maven.protocol.MAVEN_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.download.constructDownloadDependencies

internal data class BuildMavenDependenciesPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<BuildMavenDependenciesPreprocessor>(BuildMavenDependenciesPreprocessor::class, ::BuildMavenDependenciesPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val mavenExecutable = runTask.getToolchainDescription(MAVEN_TOOLCHAIN_KEY)
    // A configured Maven toolchain needs no downloaded distribution
    return if (mavenExecutable != null) {
      runTask
    }
    else {
      // single() throws unless exactly one Maven path comes back, which keeps the "apache-maven"
      // meta entry unambiguous.
      val (downloadDependencies, mavenPaths) = constructDownloadDependencies(runTask.workingDir, mavenDependency)
      // Download dependencies are appended to the existing list, and the added meta entries
      // overwrite any earlier values under the same keys.
      runTask.copy(dependencies = runTask.dependencies + downloadDependencies,
                   meta = runTask.meta + mapOf(Pair("JAVA_EXPAND_DOWNLOADS_META_KEY", "yes"), Pair("apache-maven", mavenPaths.single())))
    }
  }
}
