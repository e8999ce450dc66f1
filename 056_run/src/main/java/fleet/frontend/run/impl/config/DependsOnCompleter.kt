/*
 * Supplies completion items for the depends-on list of a run configuration in a schema-driven
 * editor. From the completed node it walks up to the enclosing run configuration and the root
 * object. It emits names declared in the same document first, then names from other
 * run-configuration documents. Every name goes through completionItem, which adds quotes when the
 * caret is not already inside them.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.common.document.getLocationFileAddress
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

internal object DependsOnCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> {
    val node = description?.parent ?: return emptyFlow()
    val myConfig = node.parentRunConfig ?: return emptyFlow()
    val rootObject = node.rootObject ?: return emptyFlow()
    val configNames = rootObject.declaredRunConfigNames ?: return emptyFlow()
    // Names already listed as dependencies, and the configuration's own name, are left out of both
    // groups of suggestions.
    val alreadyDepends = myConfig.dependOnTasks
    val taskName = myConfig.runConfigName

    // Names from other files are offered only when exactly one configuration carries them
    val otherFileConfigNames = DocumentBasedRunConfigGroupEntity.all().filter {
      getLocationFileAddress(it.runDocument.document) != fileAddress
    }.flatMap { it.configs() }.map { it.name }.filter {
      !configNames.contains(it) && it != taskName && !alreadyDepends.contains(it)
    }.groupBy { it }.values.mapNotNull { it.singleOrNull() }

    return flow {
      configNames.forEach { config ->
        when {
          config == taskName -> {

          }
          alreadyDepends.contains(config) -> {

          }
          else -> {
            // Local names get minor priority 0 and names from other files get 1, which keeps the
            // two groups apart when ordered.
            emit(completionItem(selection, config, 0))
          }
        }
      }
      otherFileConfigNames.forEach { config ->
        emit(completionItem(selection, config, 1))
      }
    }
  }

  internal fun completionItem(selection: Selection, name: String, priorityMinor: Long): CompletionItem {
    // When the caret is not inside quotes, the name is wrapped in double quotes, so build becomes
    // "build"; the label and the inserted text are the same string.
    val text = if (selection.enquoted) name else """"${name}""""
    val entry = if (selection.enquoted) name else """"${name}""""
    return CompletionItem.Basic(
      uid = UID.random(),
      lookupStrings = setOf(entry),
      label = text,
      insertText = entry,
      null,
      typeText = "configuration",
      icon = StandardProtocolIcons.field,
      caseSensitive = false,
      tags = emptySet(),
      prefixLength = selection.prefix.length,
      0,
      priorityMinor,
      emptyList()
    )
  }
}
