/*
 * Completes names for a run config's depends-on list. From the completion node's parent it finds
 * the enclosing run config, the root object and the names declared there. It also gathers names
 * from other run config documents, leaving out declared names, the config's own name and its
 * current dependencies. All of these and the selection go to a closure whose flow emits the
 * events, and completionItem builds the items.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.common.document.locationFileAddress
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

object DependsOnCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> {
    // Any missing piece (node parent, run config, root object or declared names) yields an empty
    // flow instead of an error.
    return description?.parent?.let { node ->
      val myConfig = node.getParentRunConfig() ?: return emptyFlow()
      val rootObject = node.getRootObject() ?: return emptyFlow()
      val configNames = rootObject.getDeclaredRunConfigNames() ?: return emptyFlow()
      val alreadyDepends = myConfig.getDependOnTasks()
      val taskName = myConfig.getRunConfigName()

      // names from other run config documents that are declared there exactly once
      val otherFileConfigNames = byEntityType(DocumentBasedRunConfigGroupEntity::class)
        .filter{ it.runDocument.document.locationFileAddress != fileAddress }
        .flatMap { it.configs() }
        .map{ it.name }
        .filter { it !in configNames && it != taskName && it !in alreadyDepends }
        .groupBy { it }
        .mapNotNull { it.value.singleOrNull() }

      // Example: if "test" is declared in two other documents, its group holds two entries,
      // singleOrNull returns null, and "test" is dropped.
      flow(DependsOnCompleterGetCompletionEventsClosure2(configNames, taskName, alreadyDepends, selection, otherFileConfigNames))
    } ?: emptyFlow()
  }

  /**
   * Adds quotes only when the selection is not already inside quotes, so "build" becomes
   * "\"build\"" otherwise; the same text fills three of the item's string fields.
   */
  internal fun completionItem(selection: Selection, name: String, priorityMinor: Long): CompletionItem {
    val text = when {
      selection.enquoted -> name
      else -> "\"$name\""
    }

    // Each item gets a fresh random UID; priorityMinor comes from the caller and the prefix length
    // from the selection.
    return CompletionItem.Basic(
      UID.random(),
      setOf(text),
      text,
      text,
      null,
      "configuration",
      StandardProtocolIcons.Field,
      false,
      emptySet(),
      selection.prefix.length,
      0,
      priorityMinor,
      emptyList()
    )
  }
}
