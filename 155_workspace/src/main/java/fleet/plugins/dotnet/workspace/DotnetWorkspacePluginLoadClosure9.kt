/*
 * For each document state entity, launches a task that collects a query flow over it. Each emitted
 * state first reads the project properties requests that entity owns, then applies a code-insight
 * change only for an OpenedWithCodeInsight result, and finally applies a change built from the
 * requests read first.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entities
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.queryAsFlow
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity
import fleet.plugins.dotnet.common.entities.ProjectPropertiesRequestEntity
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure9 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    DotnetDocumentStateEntity.launchOnEachEntity { stateEntity ->
      queryAsFlow(DotnetWorkspacePluginLoadClosure9x1x1(stateEntity)).collect { state ->
        // requests owned by this document state before the new state is handled
        val oldEntities = entities(ProjectPropertiesRequestEntity.ownerAttr, stateEntity)
        if (state is DocumentStateResult.OpenedWithCodeInsight) {
          change(DotnetWorkspacePluginLoadClosure9x1x2x1(state, stateEntity))
        }
        // Runs for every emitted state, opened or not.
        change(DotnetWorkspacePluginLoadClosure9x1x2x2(oldEntities))
      }
    }
  }
}
