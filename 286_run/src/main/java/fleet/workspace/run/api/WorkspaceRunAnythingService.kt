/*
 * Serves the run-anything protocol from provider entities stored in the rhizome database. Listing
 * returns every stored provider that applies to the project. Command lookup and run-task
 * resolution both go through one id lookup that rechecks applicability, so an unknown or
 * inapplicable provider yields an empty flow or null.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.entity
import fleet.api.ProjectRootId
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunAnythingProviderDescriptor
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

internal class WorkspaceRunAnythingService : RunAnythingApi {
    /**
     * Filtering and mapping run eagerly on the entity list, and the flow only replays the finished
     * descriptors.
     */
    override suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor> =
        WorkspaceRunAnythingProviderEntity.all()
            .filter { it.provider.isApplicable(projectId) }
            .map { RunAnythingProviderDescriptor(it.id, it.provider.commandAliases, it.provider.icon) }
            .asFlow()

    override suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int): Flow<String> {
        val provider = findProvider(projectId, providerId) ?: return emptyFlow()
        return provider.getCommands(projectId, pattern, maxItems).asFlow()
    }

    override suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String): RunTask? {
        val provider = findProvider(projectId, providerId) ?: return null
        return provider.getRunTask(projectId, command)
    }

    /**
     * Returns null both when no entity has this id and when its provider does not apply to the
     * project, so callers cannot tell these cases apart.
     */
    private suspend fun findProvider(projectId: ProjectRootId, providerId: RunAnythingProviderId): WorkspaceRunAnythingProvider? {
        val provider = entity(WorkspaceRunAnythingProviderEntity.IdAttr, providerId)?.provider ?: return null
        return if (provider.isApplicable(projectId)) provider else null
    }
}
