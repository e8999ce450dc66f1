/*
 * Builds color-value completions for a file. It takes the palette of the first ColorsPaletteEntity
 * indexed under the file address and turns each key into one item. It returns an empty flow when
 * there is no address or no matching palette.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.codeinsight.ProtocolIcon
import fleet.compose.theme.graphics.toStringNoAlpha
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

object ColorsValueCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionItem> {
    if(fileAddress != null) {
      val palette = ColorsPaletteEntity.FileAddressAttr.entities(fileAddress).firstOrNull()?.palette
      if(palette != null) {
        return palette.keys.map { key ->
          val color = palette[key]!!
          // Both the lowercase and the original key are triggers, so "Blue" matches "blue" too.
          // The icon is the color's hex string with its '#' removed.
          CompletionItem.Basic(
            id = UID.random(),
            triggers = setOf(key.lowercase(Locale.ROOT), key),
            display = key,
            quickDoc = key,
            score = null,
            kindName = "string",
            icon = ProtocolIcon.Color(color.toStringNoAlpha().trimStart('#')),
            presentInContext = false,
            tags = setOf(),
            replaceLen = selection.prefix.length,
            deferredQuickDocId = 0,
            quickDocHandle = 0,
            params = emptyList()
          )
        }.asFlow()
      }
    }

    return emptyFlow()
  }
}
