/*
 * Produces completion suggestions for a selection. It resolves the file's project root, asks the
 * subclass for its project-model service and then for plain strings, and wraps each string as a
 * basic completion item, emitted in list order as a flow. A missing root, service or item list
 * each yields an empty flow.
 */
package fleet.mercury.frontend.schema

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

abstract class AbstractSchemaCompleter<ProjectModelApi : TeamCityTestResolverApi> : SchemaCompleter {

  /**
   * Null means no service is available, and completion then returns an empty flow.
   */
  protected abstract fun getProjectModelService(): Service<ProjectModelApi>?

  protected abstract suspend fun getCompletionItems(
    service: Service<ProjectModelApi>,
    projectRootId: ProjectRootId,
    description: NodeDescription?,
  ): List<String>?

  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent> {
    val projectRoot = locateProjectRoot(fileAddress) ?: return emptyFlow()
    return getProjectModelService()?.let { projectModel ->
      getCompletionItems(projectModel, projectRoot.id, description)?.map { completion ->
        item(completion, selection.prefix.length)
      }?.asFlow()
    } ?: emptyFlow()
  }

  /**
   * Each item gets a fresh random id and uses the string as lookup string, label and inserted
   * text. Items match case-sensitively and share equal priority. prefixLength is the length of the
   * selection's prefix, so typing "ab" gives 2.
   */
  private fun item(value: String, prefixLength: Int) = CompletionItem.Basic(
    uid = UID.random(),
    lookupStrings = setOf(value),
    label = value,
    insertText = value,
    tailText = null,
    icon = null,
    typeText = null,
    caseSensitive = true,
    tags = setOf(),
    prefixLength = prefixLength,
    priorityMajor = 0,
    priorityMinor = 0,
  )
}
