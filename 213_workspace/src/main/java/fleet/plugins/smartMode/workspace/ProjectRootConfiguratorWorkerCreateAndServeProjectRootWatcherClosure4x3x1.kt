/*
 * Reconciles project-root entities for one configurator against a set of directories inside a
 * change scope. First it removes the configurator and its metadata from every project root whose
 * address is outside the set. Adhoc roots keep the configurator, and roots left with no
 * configurators are deleted. Then it attaches the configurator to each directory's root, found by
 * tag, or creates the root when none exists. It returns the input directories.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.markProjectRoot
import fleet.common.project.getMeta
import fleet.plugins.smartMode.common.isAdhocConfiguratorId
import fleet.util.singleOrNullOrThrow

internal class ProjectRootConfiguratorWorkerCreateAndServeProjectRootWatcherClosure4x3x1(
  private val directories: Set<FileAddress>,
  private val configuratorId: ConfiguratorId,
  private val projectConfiguratorEntity: ProjectConfiguratorEntity,
) : (ChangeScope) -> Set<FileAddress> {

  override fun invoke(change: ChangeScope): Set<FileAddress> {
    // Grouping runs before any removal. A directory outside every workspace root maps to a null
    // key, so it is skipped below and gets no project root.
    val directoryAndRoots = directories
      .toSet()
      .groupBy { directory -> findWorkspaceRootEntity(directory) }

    entities(SharedProjectRootEntity.configuratorsAttr, configuratorId).filter { project ->
      !directories.contains(project.fileAddress)
    }.forEach { project ->
      if (project.isAdhocConfiguratorId(configuratorId)) {
        // do not remove adhoc configurator from the project
        return@forEach
      }

      if (logger.isDebugEnabled) logger.debug("Removing configurator $configuratorId for $project")

      change.remove(project, SharedProjectRootEntity.configuratorsAttr, configuratorId)

      project.getMeta()
        .filter { it.configuratorId == configuratorId }
        .forEach { change.delete(it) }

      // Reads configurators after the remove above, so a root whose only configurator was this one
      // counts as empty.
      if (project.configurators.isEmpty()) {
        if (logger.isDebugEnabled) logger.debug("Removing $project: no configurators left")
        change.delete(project)
      }
    }

    directoryAndRoots.forEach { (root, groupedProjectDirectories) ->
      if (root == null) {
        return@forEach
      }

      groupedProjectDirectories.forEach { directory ->
        val config = Tag(projectConfiguratorEntity.label, directory)

        // At most one root may carry a given tag, because two would throw. When none exists,
        // markProjectRoot creates one that already carries this configurator.
        val project = entities(SharedProjectRootEntity.tagAttr, config).singleOrNullOrThrow()?.also { project ->
          change.add(project, SharedProjectRootEntity.configuratorsAttr, configuratorId)
        } ?: markProjectRoot(change, root, directory, projectConfiguratorEntity.label, configuratorId)

        if (logger.isDebugEnabled) logger.debug("Adding configurator $configuratorId for $project")
      }
    }

    return directories
  }
}
