/*
 * Builds a project model tree entity inside a change. It sets the caller's id, the service
 * provider as owner, the shared project root, and a new update channel and mutex for this tree
 * only.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.plugins.dotnet.common.api.SolutionViewApi
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex

internal class SolutionViewSetupSolutionViewTreeClosure3x2x1x1(
    private val newId: Int,
    private val service: Service<SolutionViewApi>,
    private val sharedProjectRoot: SharedProjectRootEntity,
) : (ChangeScope) -> ProjectModelTreeEntity {
    override fun invoke(changeScope: ChangeScope): ProjectModelTreeEntity {
        return changeScope.new(ProjectModelTreeEntity) {
            it[ProjectModelTreeEntity.idAttr] = newId
            it[ProjectModelTreeEntity.ownerAttr] = service.provider
            // The channel buffers up to 8192 deltas; senders suspend once it is full.
            it[ProjectModelTreeEntity.updatesAttr] = Channel(8192)
            // Each tree gets its own mutex, so locking one tree never blocks another.
            it[ProjectModelTreeEntity.modificationMutexAttr] = Mutex()
            it[ProjectModelTreeEntity.rootAttr] = sharedProjectRoot
        }
    }
}
