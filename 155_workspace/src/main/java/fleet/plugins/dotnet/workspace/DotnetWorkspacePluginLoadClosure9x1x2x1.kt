/*
 * Inside a change scope, creates one project-properties request entity for each project of an
 * OpenedWithCodeInsight document state, each owned by the given state entity.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import fleet.plugins.dotnet.common.entities.ProjectPropertiesRequestEntity

internal class DotnetWorkspacePluginLoadClosure9x1x2x1(
    private val state: DocumentStateResult,
    private val stateEntity: DotnetDocumentStateEntity,
) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope): Unit {
        // This cast throws ClassCastException for any other state result, so callers must pass
        // only OpenedWithCodeInsight.
        state as DocumentStateResult.OpenedWithCodeInsight
        for (project in state.projects) {
            // Each request is created in default part 2, and an empty project list creates none.
            scope.withDefaultPart(2) {
                ProjectPropertiesRequestEntity.new {
                    it[ProjectPropertiesRequestEntity.ownerAttr] = stateEntity
                    it[ProjectPropertiesRequestEntity.descriptorAttr] = project.descriptor
                    // The provider is taken from the state entity's producer.
                    it[ProjectPropertiesRequestEntity.providerAttr] = stateEntity.producer.provider
                }
            }
        }
    }
}
