/*
 * Answers run-anything requests from WorkspaceRunAnythingProvider entities in the database,
 * keeping only those applicable to the given project. Listing scans every provider of that type,
 * while command and task requests first resolve one provider by id through findProvider and then
 * delegate to it.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.api.ProjectRootId
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunAnythingProviderDescriptor
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

internal class WorkspaceRunAnythingService : RunAnythingApi {
  override suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor> {
    // Each descriptor takes the provider's id, command aliases and icon as they are when this call
    // runs.
    return byEntityType(WorkspaceRunAnythingProvider::class).filter { provider ->
      provider.isApplicable(projectId)
    }.map { provider ->
      RunAnythingProviderDescriptor(provider.id, provider.commandAliases, provider.getIcon())
    }.asFlow()
  }

  override suspend fun getCommands(
    projectId: ProjectRootId,
    providerId: RunAnythingProviderId,
    pattern: String,
    maxItems: Int,
  ): Flow<String> {
    // An unknown or inapplicable provider id yields an empty flow rather than an error.
    val provider = findProvider(projectId, providerId) ?: return emptyFlow()
    return provider.getCommands(projectId, pattern, maxItems).asFlow()
  }

  override suspend fun getRunTask(
    projectId: ProjectRootId,
    providerId: RunAnythingProviderId,
    command: String,
  ): RunTask? {
    // Likewise returns null when no applicable provider has this id.
    val provider = findProvider(projectId, providerId) ?: return null
    return provider.getRunTask(projectId, command)
  }

  // Fails if more than one applicable provider is registered under the same id.
  private suspend fun findProvider(projectId: ProjectRootId, providerId: RunAnythingProviderId): WorkspaceRunAnythingProvider? {
    // Reads through the thread-bound database context, so one must be bound to the calling thread;
    // providers are matched by id first and only then checked against the project.
    return lookupImpl(DbContext.threadBound.impl, WorkspaceRunAnythingProvider::id, providerId, WorkspaceRunAnythingProvider::class).filter {
      it.isApplicable(projectId)
    }.singleOrNullOrThrow()
  }
}
