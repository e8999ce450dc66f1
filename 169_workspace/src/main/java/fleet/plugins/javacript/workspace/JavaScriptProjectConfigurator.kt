/*
 * Finds JavaScript project roots from package.json or tsconfig.json matches, using each match's
 * parent directory. serveProjectRoot then stores an IS_TYPESCRIPT_PROJECT flag on each root.
 * Registration creates the configurator entity and a settings worker for two TypeScript keys, both
 * under JAVASCRIPT_CONFIGURATOR_ID.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.exists
import fleet.api.parent
import fleet.api.readFile
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.project.setMeta
import fleet.common.topology.Filesystem
import fleet.kernel.rete.first
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfigurator
import kotlinx.serialization.json.JsonPrimitive
import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.typeScriptAutoRecompileKey
import fleet.plugins.javascript.common.typeScriptNodeOptionsKey
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker

internal class JavaScriptProjectConfigurator : ProjectConfigurator {
  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): List<FileAddress> {
    // Matches whose parent() is null are dropped.
    val modelRelevantProjectCandidates = matches.mapNotNull { it.parent() }
    // toSet collapses duplicate parents, so package.json and tsconfig.json in one folder give a
    // single candidate.
    val modules = rootDirectories(modelRelevantProjectCandidates.toSet()).toList()
    return modules
  }

  override val projectFilePatterns: List<Pattern>
    get() = listOf(Pattern("package.json"), Pattern("tsconfig.json"))

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    // The literal key equals IS_TYPESCRIPT_PROJECT below.
    setMeta(projectRootEntity,
            "IS_TYPESCRIPT_PROJECT",
            JsonPrimitive(hasTypeScript(projectRootEntity.fileAddress)),
            JAVASCRIPT_CONFIGURATOR_ID)
  }

  private suspend fun hasTypeScript(sharedProjectRootAddress: FileAddress): Boolean {
    // Uses the first filesystem the query returns for the root's host.
    val filesystem = Filesystem.query(sharedProjectRootAddress.hostId).first()
    val fsApi = filesystem.fs

    val tsConfig = "tsconfig.json"
    val packageJson = "package.json"

    // An existing tsconfig.json settles it without reading package.json.
    if (fsApi.exists(sharedProjectRootAddress.child(tsConfig).path)) {
      return true
    }

    val packageJsonAddress = sharedProjectRootAddress.child(packageJson)
    // A missing or unreadable package.json becomes null, which yields false.
    val packageJsonContent = fsApi.readFile(packageJsonAddress.path).getOrNull()?.decodeToString()
    // This is a raw substring test for "typescript" with quotes, so a dependency entry such as
    // "typescript": "^5" counts, and so does that quoted word anywhere else in the file.
    return packageJsonContent?.contains("\"typescript\"") ?: false
  }
}

const val IS_TYPESCRIPT_PROJECT: String = "IS_TYPESCRIPT_PROJECT"

fun ContributionScope.registerJavaScriptProjectConfigurator() {
  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = JAVASCRIPT_CONFIGURATOR_ID
    // The same "intellij" label is passed to the settings worker below.
    this[ProjectConfiguratorEntity.labelAttr] = "intellij"
    this[ProjectConfiguratorEntity.configuratorAttr] = JavaScriptProjectConfigurator()
  }
  // The worker is created with this scope as its ChangeScope context.
  context(this as ChangeScope) {
    createProjectRootSettingsWorker(
      label = "intellij",
      keys = setOf(
        typeScriptAutoRecompileKey.key,
        typeScriptNodeOptionsKey.key,
      ),
      configuratorId = JAVASCRIPT_CONFIGURATOR_ID
    )
  }
}
