/*
 * Marks project roots ready for spellchecking and supplies document statuses. openProjectRoots
 * stores a fresh root map in a state flow that getProjectRootStatuses returns directly, so callers
 * observe each update. Document statuses come from statusesFlow, given the daemon API names and
 * every registered media type.
 */
package fleet.plugins.grazie.frontend.spellchecker

import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.api.workspace.document.MediaType
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.util.statusesFlow
import fleet.rpc.core.toRpc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SpellcheckerProjectRootsHook : ProjectRootsHookApi {
    private val flow = MutableStateFlow(mapOf<ProjectRootId, ProjectRootStatus>())

    override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
        // Replaces the whole map rather than merging, so roots left out of a later call disappear
        // from it.
        flow.update { roots.associate { it.id to ProjectRootStatus.Ready } }
    }

    override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> {
        return flow
    }

    override suspend fun getDocumentStatuses(): DocumentSubscription {
        return DocumentSubscription(emptyList(), statusesFlow(Apis, ::collectApplicableMediaTypes).toRpc())
    }

    private fun collectApplicableMediaTypes(): List<MediaType> {
        return MediaTypeDefinitionSharedEntity.all().map { it.mediaType }.distinct()
    }
}
