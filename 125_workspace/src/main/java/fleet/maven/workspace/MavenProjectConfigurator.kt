/*
 * Finds Maven project directories in a workspace. The file patterns pick the candidate files.
 * discoverProjectDirectories then turns each matched file into a directory and passes the set to
 * rootDirectories. serveProjectRoot does nothing.
 */
package fleet.maven.workspace

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.java.workspace.JpsUtil
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.workspace.ProjectConfigurator

internal class MavenProjectConfigurator : ProjectConfigurator {
  override val projectFilePatterns: List<Pattern>
    get() = listOfNotNull(
      Pattern(arrayOf("pom.xml")),
      Pattern(arrayOf("pom-4.0.0.xml")),
      Pattern(arrayOf("*.pom")),
      Pattern(arrayOf("pom.*")),
      Pattern(arrayOf(".idea", "misc.xml"))
    )

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    val projectDirectories = matches.mapNotNull { match ->
      val moduleDir = if(match.name == "misc.xml") {
        // Suspends until fsService returns a non-null service for this file.
        val fsService = waitForNotNull { fsService(match) }
        val containsMavenModules = JpsUtil.hasMavenProjectsAttached(match.path, fsService)
        if (containsMavenModules) {
          match.parent()?.parent()
        } else {
          null
        }
      } else {
        match.parent()
      }
      moduleDir
    }.toSet()
    return rootDirectories(projectDirectories)
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
  }
}
