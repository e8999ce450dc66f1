/*
 * Sets up project roots for Xcode projects, together with any Gradle projects found by a
 * GradleProjectConfigurator singleton if one exists. Discovery splits the matched files by
 * extension and keeps Xcode matches whose exec service reports macOS. It then adds Gradle
 * directories that contain one of those matches. Serving a root runs two watchers at the same
 * time.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.extension
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.api.startsWith
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.execService
import fleet.gradle.workspace.GradleProjectConfigurator
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.workspace.xcode.watchXcodeProjectModel
import fleet.mercury.workspace.xcode.watchXcodeRoots
import fleet.plugins.intellij.workspace.ijWorkspaceRequireMemory
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

interface XcodeProjectRootConfigurator : ProjectConfiguratorEntity {
  override val id: ConfiguratorId
    get() = XCODE_CONFIGURATOR_ID

  override val projectFilePatterns: List<Pattern>
    get() {
      val xcodePatterns = listOf(Pattern("*.xcworkspace"), Pattern("*.xcodeproj"))
      val gradleConfigurator = getGradleConfigurator()
      // Gradle patterns are added only when a Gradle configurator singleton is found.
      return if (gradleConfigurator != null) {
        gradleConfigurator.projectFilePatterns + xcodePatterns
      } else {
        xcodePatterns
      }
    }

  override val label: String
    get() = "intellij"

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Files whose extension is in XCODE_EXTS go to the Xcode set, and all other files go to the
    // Gradle set.
    val (xcodeMatches, gradleMatches) = matches.partition {
      it.extension in XCODE_EXTS
    }.let {
      it.first.toSet() to it.second.toSet()
    }

    // Xcode projects are only taken into account on macOS hosts
    val xcodeMacMatches = xcodeMatches.filter {
      execService(it)?.getPlatform()?.os == Os.Macos
    }
    // With no macOS Xcode match, nothing is returned, even if there are Gradle matches.
    if (xcodeMacMatches.isEmpty()) {
      return emptyList()
    }

    // A Gradle directory is kept only if a macOS Xcode match lies under it. For example, /p is
    // kept for /p/ios/App.xcodeproj.
    val gradleMacMatches = getGradleConfigurator()?.discoverProjectDirectories(gradleMatches, root)?.filter { dir ->
      xcodeMacMatches.any { match -> match.startsWith(dir) }
    } ?: emptyList()

    // Each Xcode match adds its parent directory, and duplicates are removed before
    // rootDirectories runs.
    return (xcodeMacMatches.mapNotNull { it.parent() } + gradleMacMatches).toSet().rootDirectories()
  }

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    ijWorkspaceRequireMemory(projectRootEntity, 2164)
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    // This scope returns only after both watchers finish, and a failure in one cancels the other.
    coroutineScope {
      launch {
        projectRootEntity.watchXcodeProjectModel()
      }
      launch {
        projectRootEntity.watchXcodeRoots()
      }
    }
  }

  private fun getGradleConfigurator(): GradleProjectConfigurator? {
    return singletonOrNull(GradleProjectConfigurator::class)
  }
}
