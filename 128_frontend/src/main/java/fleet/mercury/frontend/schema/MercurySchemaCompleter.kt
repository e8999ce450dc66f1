/*
 * Supplies completion candidates for schema values by asking the first registered project-model
 * service about a project root. Each nested object handles one kind of value. App and test module
 * names come straight from the API. Suite and method candidates depend on context taken from the
 * node description, and an empty list comes back when that context is missing.
 * getProjectModelService picks the service whose api getCompletionItems then queries.
 */
package fleet.mercury.frontend.schema

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.schema.frontend.NodeDescription

sealed class MercurySchemaCompleter : AbstractSchemaCompleter<MercuryProjectModelApi>() {

  object MercuryAppModuleName : MercurySchemaCompleter() {
    override suspend fun getCompletionItems(
      service: Service<MercuryProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String> =
      service.api.mercuryAppModuleNames(projectRootId)
  }

  object MercuryTestModuleName : MercurySchemaCompleter() {
    override suspend fun getCompletionItems(
      service: Service<MercuryProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String> =
      service.api.mercuryTestModuleNames(projectRootId)
  }

  object MercuryTestSuiteName : MercurySchemaCompleter() {

    override suspend fun getCompletionItems(
      service: Service<MercuryProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String> =
      when (description) {
        // Queries the module with suiteName null; a null description or null moduleName returns
        // empty without calling the service.
        null -> emptyList()
        else -> description.moduleName?.let { moduleName ->
          service.api.mercuryTests(
            projectRootId = projectRootId,
            moduleName = moduleName,
            suiteName = null
          )
        } ?: emptyList()
      }
  }

  object MercuryTestMethodName : MercurySchemaCompleter() {

    override suspend fun getCompletionItems(
      service: Service<MercuryProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String> =
      when (description) {
        // moduleSuiteName is destructured into module and suite; when it is null, the result is
        // empty.
        null -> emptyList()
        else -> description.moduleSuiteName?.let { (moduleName, suiteName) ->
          service.api.mercuryTests(
            projectRootId = projectRootId,
            moduleName = moduleName,
            suiteName = suiteName
          )
        } ?: emptyList()
      }
  }

  /**
   * Yields null when no such service exists; among several, the first wins.
   */
  override fun getProjectModelService(): Service<MercuryProjectModelApi>? =
    all(MercuryProjectModelApi).firstOrNull()
}
