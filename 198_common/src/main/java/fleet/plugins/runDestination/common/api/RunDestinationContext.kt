/*
 * Builds the RunDestinationContext that tells run destinations what a configuration will run:
 * either a task descriptor tied to a project root, or a location in a document. The public entry
 * point finds a status of the root that is ready for requests, takes that status's service
 * provider, and dispatches on the kind of configuration. Provided configurations are resolved from
 * their rebased location, while document-based and task configurations use their name and type.
 */
package fleet.plugins.runDestination.common.api

import com.jetbrains.rhizomedb.entities
import fleet.api.Directory
import fleet.api.LocationInFile
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.isReadyForRequests
import fleet.api.navigationRange
import fleet.common.document.documentIdOrFail
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.common.util.rebase
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskDescriptor
import fleet.common.fs.SharedProjectRootEntity

fun findRunDestinationContext(runConfigEntity: RunConfigEntity, root: SharedProjectRootEntity): RunDestinationContext? {
  // Returns null when no status of this root is ready for requests, so no context exists before
  // the root is usable.
  val rootStatusEntity = SharedProjectRootStatusEntity.RootAttr.entities(root).firstOrNull { isReadyForRequests(it.status) } ?: return null
  val provider = rootStatusEntity.provider
  return findRunDestinationContext(provider, runConfigEntity, root.id)
}

/**
 * JvmName is needed because this extension compiles to the same JVM signature as the two-parameter
 * top-level function.
 */
@JvmName("findRunDestinationContextOf")
fun RunConfigEntity.findRunDestinationContext(root: SharedProjectRootEntity): RunDestinationContext? =
  findRunDestinationContext(this, root)

/**
 * Document-based and task configurations map straight to a descriptor on the given root; any other
 * kind yields null.
 */
private fun findRunDestinationContext(provider: ServiceProviderEntity, runConfigEntity: RunConfigEntity, projectId: ProjectRootId): RunDestinationContext? {
  return when (runConfigEntity) {
    is DocumentBasedRunConfigEntity,
    is RunTaskConfigEntity -> RunDestinationContext.Descriptor(TaskDescriptor(runConfigEntity.name, runConfigEntity.type), projectId)
    is ProvidedRunConfigEntity -> {
      findProvidedRunConfigRunDestinationContext(provider, runConfigEntity)
    }
    else -> null
  }
}

private fun findProvidedRunConfigRunDestinationContext(provider: ServiceProviderEntity, runConfigEntity: ProvidedRunConfigEntity): RunDestinationContext? {
  val location = runConfigEntity.location.rebase()

  return when (location) {
    is LocationInFile -> {
      val documentId = location.documentIdOrFail()
      // Only the first component of the navigation range goes into the context.
      val navigationRange = location.navigationRange().first
      RunDestinationContext.DocumentLocation(documentId, navigationRange)
    }
    is Directory -> {
      // A directory resolves to whichever root of the same provider has that address, which may
      // differ from the root passed in; null if none matches.
      val descriptor = TaskDescriptor(runConfigEntity.name, runConfigEntity.type)
      // the first non-ignored root of this provider that points at the same directory
      SharedProjectRootStatusEntity.ProviderAttr.entities(provider).find { it.status !is ProjectRootStatus.Ignored && it.root.fileAddress == location.fileAddress }?.let { project ->
        RunDestinationContext.Descriptor(descriptor, project.root.id)
      }
    }
    else -> null
  }
}
