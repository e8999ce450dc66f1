/*
 * Resolves the project root and JpsApi service for a launch. The run task's project directory is
 * used, falling back to workingDir, and its project roots are tried in the order findProjectRoots
 * gives them.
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

internal class JpsBuildLauncherLaunchClosure2x1(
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
