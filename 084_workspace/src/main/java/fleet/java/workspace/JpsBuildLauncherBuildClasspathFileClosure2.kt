/*
 * Finds the JpsApi service for a run task. It searches from the task's project directory, or from
 * the working directory when that is null, and returns the first project root for which
 * singleService finds a service, paired with that service.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.projectDir
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.java.protocol.JpsApi
import fleet.protocol.run.RunTask

internal class JpsBuildLauncherBuildClasspathFileClosure2(
  private val runTask: RunTask,
  private val workingDir: FileAddress,
) : () -> Pair<SharedProjectRootEntity, Service<JpsApi>>? {
  override fun invoke(): Pair<SharedProjectRootEntity, Service<JpsApi>>? {
    return (runTask.projectDir() ?: workingDir)
      .findProjectRoots()
      .firstNotNullOfOrNull { root ->
        singleService(JpsApi, root)?.let { service -> root to service }
      }
  }
}
