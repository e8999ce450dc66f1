/*
 * Finds JavaScript and TypeScript project roots from package.json or tsconfig.json matches and
 * records on each served root whether it uses TypeScript. Matched files are turned into their
 * parent directories and passed through rootDirectories. When a root is served, hasTypeScript
 * inspects that root's filesystem and the boolean is stored as metadata under
 * IS_TYPESCRIPT_PROJECT, tagged with the JavaScript configurator id.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.child
import fleet.api.exists
import fleet.api.parent
import fleet.api.readFile
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.project.setMeta
import fleet.common.topology.Filesystem
import fleet.kernel.rete.first
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import kotlinx.serialization.json.JsonPrimitive

interface JavaScriptProjectConfigurator : ProjectConfiguratorEntity {

  override val id: ConfiguratorId
    get() = JAVASCRIPT_CONFIGURATOR_ID

  /**
   * Same label as the configuratorLabel passed to createProjectRootSettingsWorker at registration.
   */
  override fun getLabel(): String {
    return "intellij"
  }

  override fun getProjectFilePatterns(): List<Pattern> {
    return listOf(
      Pattern(arrayOf("package.json")),
      Pattern(arrayOf("tsconfig.json"))
    )
  }

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // Matches without a parent are dropped, and toSet merges files in one folder, so
    // /a/package.json and /a/tsconfig.json both give /a once.
    val destination: Set<FileAddress> = matches.mapNotNull { it.parent() }.toSet()
    return rootDirectories(destination).toList()
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    val sharedProject = projectRootEntity
    val hasTypeScript = hasTypeScript(sharedProjectRootAddress = sharedProject.fileAddress)

    val element = JsonPrimitive(hasTypeScript)
    setMeta(
      entity = sharedProject,
      key = IS_TYPESCRIPT_PROJECT,
      element = element,
      configuratorId = JAVASCRIPT_CONFIGURATOR_ID
    )
  }

  // A project counts as TypeScript if it has a tsconfig.json or its package.json mentions "typescript".
  private suspend fun hasTypeScript(sharedProjectRootAddress: FileAddress): Boolean {
    // Uses the first Filesystem entity found for the root's host.
    val filesystem: FsApi = Filesystem.query(sharedProjectRootAddress.hostId).first().fs
    // A tsconfig.json alone is enough, so package.json is not read in that case.
    if (filesystem.exists(sharedProjectRootAddress.child("tsconfig.json").path)) return true
    val packageJson = sharedProjectRootAddress.child("package.json")
    // A missing or unreadable package.json gives false. The quoted word is matched anywhere in the
    // text, not just as a dependency key.
    return filesystem.readFile(packageJson.path).getOrNull()?.decodeToString()?.contains("\"typescript\"") == true
  }
}
