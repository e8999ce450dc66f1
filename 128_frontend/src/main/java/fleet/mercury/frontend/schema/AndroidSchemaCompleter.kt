/*
 * Supplies completion candidates for Android schema fields: each nested object asks the first
 * AndroidProjectModelApi service for names under a project root. The test method and test class
 * completers read the module, and for methods the suite, from the node description, and return an
 * empty list when that information is missing.
 */
package fleet.mercury.frontend.schema

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.mercury.protocol.AndroidProjectModelApi
import fleet.schema.frontend.NodeDescription

sealed class AndroidSchemaCompleter : AbstractSchemaCompleter<AndroidProjectModelApi>() {

    /**
     * Returns null when no AndroidProjectModelApi service exists; when several exist, the first
     * one in the order all returns is used.
     */
    override fun getProjectModelService(): Service<AndroidProjectModelApi>? =
      all(AndroidProjectModelApi).firstOrNull()

    object AppModuleName : AndroidSchemaCompleter() {
      override suspend fun getCompletionItems(
        service: Service<AndroidProjectModelApi>,
        projectRootId: ProjectRootId,
        description: NodeDescription?,
      ): List<String> = service.api.androidAppModuleNames(projectRootId)
    }

    object InstrumentedTestModuleName : AndroidSchemaCompleter() {
      override suspend fun getCompletionItems(
        service: Service<AndroidProjectModelApi>,
        projectRootId: ProjectRootId,
        description: NodeDescription?,
      ): List<String> = service.api.androidInstrumentedTestModuleNames(projectRootId)
    }

    object TestMethodName : AndroidSchemaCompleter() {


      override suspend fun getCompletionItems(
        service: Service<AndroidProjectModelApi>,
        projectRootId: ProjectRootId,
        description: NodeDescription?,
      ): List<String> {
        // A null description or a null moduleSuiteName yields no candidates without calling the
        // service.
        val (module, suiteName) = description?.moduleSuiteName ?: return emptyList()
        return service.api.androidTests(projectRootId, module, suiteName)
      }
    }

    object TestClassName : AndroidSchemaCompleter() {


      override suspend fun getCompletionItems(
        service: Service<AndroidProjectModelApi>,
        projectRootId: ProjectRootId,
        description: NodeDescription?,
      ): List<String> {
        val module = description?.moduleName ?: return emptyList()
        // Calls the same androidTests query as TestMethodName, but passes null where that
        // completer passes the suite name.
        return service.api.androidTests(projectRootId, module, null)
      }
    }
  }
