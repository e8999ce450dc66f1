/*
 * Finds Xcode workspaces and projects on macOS hosts, adds any Gradle project detection on top,
 * and serves the roots it finds. Both the file patterns and the discovery step use the Gradle
 * configurator entity when one is registered, and add Xcode results to its output. Discovery
 * splits the matched files by extension. It returns nothing unless an Xcode match sits on a macOS
 * host, and it keeps only Gradle directories that are path prefixes of such a match. Before
 * serving, the backend is asked to reserve memory; serving then runs two watchers at the same
 * time.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.extension
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.api.startsWith
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Host
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Match
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.workspace.xcode.watchXcodeProjectModel
import fleet.mercury.workspace.xcode.watchXcodeRoots
import fleet.plugins.intellij.workspace.ijWorkspaceRequireMemory
import fleet.plugins.smartMode.workspace.ProjectConfigurator
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class XcodeProjectRootConfigurator : ProjectConfigurator {
    /**
     * Looks up the Gradle configurator entity by id. The result is null when none is registered,
     * so Gradle support is optional everywhere it is used.
     */
    private fun getGradleConfigurator() =
        entity(ProjectConfiguratorEntity.idAttr, GRADLE_CONFIGURATOR_ID) as ProjectConfiguratorEntity?

    override val projectFilePatterns: List<Pattern>
        get() {
            val xcodePatterns = listOf(
                Pattern(*arrayOf("*.xcworkspace")),
                Pattern(*arrayOf("*.xcodeproj"))
            )
            val gradleConfigurator = getGradleConfigurator()
            // When Gradle patterns exist, the Xcode patterns are appended to them; otherwise only
            // the two Xcode patterns apply.
            return gradleConfigurator?.configurator?.projectFilePatterns?.let { it + xcodePatterns } ?: xcodePatterns
        }

    override suspend fun discoverProjectDirectories(
            matches: Set<FileAddress>,
            root: SharedWorkspaceRootEntity
    ): List<FileAddress> {
        // Files ending in xcworkspace or xcodeproj go to the Xcode set, and every other file goes
        // to the Gradle set.
        val (xcodeMatches, gradleMatches) = listOf(
                matches.filter { it.extension in XCODE_EXTS },
                matches.filter { it.extension !in XCODE_EXTS }
        ).map { it.toSet() }
        // Xcode projects are only served on macOS hosts
        val xcodeMacMatches = xcodeMatches.filter { Host.lookup(it.hostId)?.os == Os.Macos }
        // With no macOS Xcode match, nothing is returned, even if Gradle directories would have
        // matched.
        if (xcodeMacMatches.isEmpty()) return emptyList()
        // keep only Gradle directories that contain one of the Xcode projects
        val gradleDirs =
                getGradleConfigurator()?.configurator?.discoverProjectDirectories(gradleMatches, root)
                    ?.filter { dir ->
                        xcodeMacMatches.any { projectDir ->
                            projectDir.startsWith(dir)
                        }
                    } ?: emptyList()
        // Each Xcode bundle contributes its parent folder, so /a/App.xcodeproj yields /a.
        val xcodeDirs = xcodeMacMatches.mapNotNull { it.parent }
        return (xcodeDirs + gradleDirs).toSet().rootDirectories()
    }

    override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) {
        ijWorkspaceRequireMemory(XCODE_CONFIGURATOR_ID, projectRootEntity, XCODE_REQUIRED_MEMORY_MB)
    }

    override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity): Unit = coroutineScope {
        // Each watcher runs in its own child coroutine. coroutineScope returns only after both
        // finish, and a failure in one cancels the other.
        launch { projectRootEntity.watchXcodeProjectModel() }
        launch { projectRootEntity.watchXcodeRoots() }
    }
}

fun ContributionScope.createXcodeConfigurator() {
    // The configurator is registered under the Xcode id, so it can be looked up the same way
    // getGradleConfigurator finds Gradle's.
    ProjectConfiguratorEntity.new {
        it[ProjectConfiguratorEntity.idAttr] = XCODE_CONFIGURATOR_ID
        it[ProjectConfiguratorEntity.labelAttr] = "intellij"
        it[ProjectConfiguratorEntity.configuratorAttr] = XcodeProjectRootConfigurator()
    }
}

private const val XCODE_WORKSPACE_EXT = "xcworkspace"

private const val XCODE_PROJECT_EXT = "xcodeproj"
private val XCODE_EXTS = arrayOf(XCODE_WORKSPACE_EXT, XCODE_PROJECT_EXT)

/**
 * Megabytes reserved for the workspace in prepareBackendForProjectRoot.
 */
const val XCODE_REQUIRED_MEMORY_MB = 2164
