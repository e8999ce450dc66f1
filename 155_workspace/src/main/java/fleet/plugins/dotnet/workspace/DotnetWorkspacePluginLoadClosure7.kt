/*
 * Mirrors document-state updates from each active solution's service into the database. For each
 * active solution entity it follows the queried service and subscribes to that service's
 * document-state stream. Each update is written inside a change transaction, keeping one state
 * entity per document and provider.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.query
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure7 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // Each ActiveSolutionFileEntity gets its own coroutine. Null query results are dropped, so
        // collection starts only once a service is present.
        launchOnEachEntity(ActiveSolutionFileEntity) { activeSolutionEntity ->
            query(DotnetWorkspacePluginLoadClosure7x1x1(activeSolutionEntity)).filterNotNull().collect { service ->
                service.api.subscribeForDocumentState().collect {
                    change {
                        // Updates for a uid with no entity are ignored and nothing is written.
                        val document = byUidOrNull(it.documentId) as DocumentEntity? ?: return@change
                        // The key pairs the document id with the provider uid, so two providers
                        // keep separate states for the same document.
                        val state = entity(
                            DotnetDocumentStateEntity.keyAttr,
                            it.documentId to service.provider.deprecatedUid()
                        )
                        if (state != null) {
                            set(state, DotnetDocumentStateEntity.stateAttr, it.state)
                        }
                        else {
                            // With no existing state, creation is delegated to a closure run in
                            // default part 2, given the update, service, solution entity and
                            // document.
                            this.withDefaultPart(
                                2,
                                DotnetWorkspacePluginLoadClosure7x1x2x1x1x1(
                                    it,
                                    service,
                                    activeSolutionEntity,
                                    document
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
