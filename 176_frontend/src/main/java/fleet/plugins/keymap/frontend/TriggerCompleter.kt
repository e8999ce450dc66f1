/*
 * Offers the trigger idents of the first TriggerListEntity as string completions, in list order.
 * If the selection is already inside quotes, the ident is inserted bare; otherwise it is wrapped
 * in double quotes. The item's index in the list is passed as a Long, and the length of the
 * selection's prefix is passed along with it. With no TriggerListEntity, or none with triggers,
 * the flow is empty.
 */
package fleet.plugins.keymap.frontend

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

object TriggerCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(selection: Selection, node: NodeDescription?, location: FileAddress?): Flow<CompletionEvent> =
    TriggerListEntity.all().firstOrNull()?.triggers?.let {
      it.mapIndexed { index, s ->
        val text = if (selection.enquoted) {
          s.ident
        }
        else {
          "\"${s.ident}\""
        }
        CompletionItem.Basic(
          UID.random(),
          setOf(text),
          null,
          text,
          null,
          "string",
          null,
          false,
          setOf(),
          selection.prefix.length,
          0,
          index.toLong(),
          listOf()
        )

      }.asFlow()
    } ?: emptyFlow()
}
