/*
 * Finds Python projects in a workspace root from marker files such as pyproject.toml or
 * requirements.txt and from virtualenv activate scripts, and records each virtualenv found as an
 * entity bound to a project root. Paths matching projectFilePatterns reach
 * discoverProjectDirectories, which turns them into project root directories and then rebuilds
 * this root's VenvEntity records in one change block. serveProjectRoot does no work.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.entities

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.api.startsWith
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.change
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.getVirtualEnvRoot

interface PythonProjectConfigurator : ProjectConfiguratorEntity {

  override val id: ConfiguratorId
    get() = PYTHON_CONFIGURATOR_ID

  override val label: String
    get() = "intellij"

  override val projectFilePatterns: List<Pattern>
    get() {
      val ps = listOf("pyproject.toml", "Pipfile", "requirements.txt", "environment.yaml", "environment.yml")
        .map { Pattern(it) }
      return ps + venvEndings.map { Pattern("*/" + (it.joinToString("/"))) }
    }

  val venvEndings: List<Array<String>>
    get() = listOf(arrayOf("Scripts", "activate"), arrayOf("bin", "activate"))

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    // A match counts as a venv match when its path ends with all components of one ending, e.g.
    // app/.venv/bin/activate.
    val (venvMatches, otherMatches) = matches.partition { match ->
      venvEndings.any {
        match.path.endsWith(*it)
      }
    }
    val venvRoots = venvMatches.mapNotNull { it.getVirtualEnvRoot() }.toSet()
    val venvProjectRoots = rootDirectories(venvRoots.map { requireNotNull(parent(it)) }.toSet())
    // A marker file's parent directory is its project root; requireNotNull throws if a match has
    // no parent.
    val otherProjectRoots = otherMatches.map { requireNotNull(parent(it)) }
    val projectRoots = (venvProjectRoots + otherProjectRoots).distinct()

    // Replace the venv entities of this workspace root; each venv is bound to the deepest project root containing it
    change {
      // Old venvs are deleted first, so venvs no longer found do not stay attached to this root.
      for (venv in VenvEntity.workspaceRootEntityAttr.entities(root)) {
        delete(venv)
      }
      for (venvRoot in venvRoots) {
        new(VenvEntity) {
          it[VenvEntity.fileAddressAttr] = venvRoot
          // Among project roots that contain the venv, the one with the most path components wins:
          // for /ws/app/.venv, /ws/app beats /ws. With none, the workspace root directory is used.
          it[VenvEntity.projectRootAddressAttr] = projectRoots.filter { startsWith(venvRoot, it) }.maxByOrNull { it.path.components.size } ?: root.dirAddress
          it[VenvEntity.workspaceRootEntityAttr] = root
        }
      }
    }

    return projectRoots
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
  }
}
