/*
 * Keeps the project-properties requests owned by a document-state entity in step with each emitted
 * state. An OpenedWithCodeInsight state gets one new request per project, with the descriptor
 * taken from that project and the provider taken from the entity's producer.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entities
import fleet.kernel.change
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import fleet.plugins.dotnet.common.entities.ProjectPropertiesRequestEntity
import kotlinx.coroutines.flow.FlowCollector

internal class ProjectPropertiesSyncCollector(private val stateEntity: DotnetDocumentStateEntity) : FlowCollector<DocumentStateResult> {
  // Requests existing before this state are removed after the new ones are created.
  override suspend fun emit(state: DocumentStateResult) {
    // Read before the new requests are created, which is what limits the delete below to the
    // earlier requests.
    val oldEntities = ProjectPropertiesRequestEntity.ownerAttr.entities(stateEntity)
    if (state is DocumentStateResult.OpenedWithCodeInsight) {
      change {
        for (project in state.projects) {
          withDefaultPart(2) {
            ProjectPropertiesRequestEntity.new {
              it[ProjectPropertiesRequestEntity.ownerAttr] = stateEntity
              it[ProjectPropertiesRequestEntity.descriptorAttr] = project.descriptor
              it[ProjectPropertiesRequestEntity.providerAttr] = stateEntity.producer.provider
            }
          }
        }
      }
    }
    // Runs for every state, so a state that is not OpenedWithCodeInsight creates nothing and
    // leaves the owner with no requests at all.
    change {
      for (oldEntity in oldEntities) {
        delete(oldEntity)
      }
    }
  }
}
