/*
 * Offers completion for font feature tag values by turning every registered tag into one basic
 * completion item, in registration order, and emitting the items as a flow. The inserted text is
 * the tag value, wrapped in double quotes unless the selection is already inside quotes.
 */
package fleet.schema.frontend.editor

import fleet.api.FileAddress
import fleet.compose.theme.text.FontFeatureTag
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

internal class FontFeaturesSettingSchemaCompleters {
  object Tag : SchemaCompleter {
    override suspend fun getCompletionEvents(
      selection: Selection,
      description: NodeDescription?,
      fileAddress: FileAddress?,
    ): Flow<CompletionEvent> {
      // No filtering by selection.prefix happens here, so every registered tag becomes an item.
      val tags = FontFeatureTag.allRegistered
      return tags.mapIndexed { index, item ->
        // quote the tag unless the user already typed the opening quote
        val itemInsert = if (selection.enquoted) item.value else "\"${item.value}\""
        CompletionItem.Basic(
          UID.random(),
          setOf(itemInsert),
          null,
          itemInsert,
          null,
          "string",
          null,
          false,
          emptySet(),
          selection.prefix.length,
          0,
          index.toLong(),
          emptyList()
        )
      }
        .asFlow()
    }
  }
}
