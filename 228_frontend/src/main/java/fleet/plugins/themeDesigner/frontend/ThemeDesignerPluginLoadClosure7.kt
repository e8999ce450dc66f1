/*
 * For each editor layout that survives a mapping step and two filter steps, this launches work for
 * the resulting document. That work binds a markup entity to the document and, when possible,
 * palette data derived from the document's file location. It then collects a query on the document
 * into a consumer that holds both.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class ThemeDesignerPluginLoadClosure7 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    each(EditorLayoutEntity::class)
      .map(ThemeDesignerPluginLoadClosure7x1)
      .filter(ThemeDesignerPluginLoadClosure7x2)
      .filter(ThemeDesignerPluginLoadClosure7x3)
      .launchOnEach { document: DocumentEntity ->
        // reuse the markup entity bound to this document, or create a new one
        val markupEntity: ThemeDesignerMarkupEntity = change {
          // The lookup and the fallback creation run inside one change block, so a matching markup
          // entity is reused rather than duplicated.
          lookupOne(ThemeDesignerPluginLoadMarkupEntityClosure7x4x1x1, document)
          ?: new(ThemeDesignerMarkupEntity::class, init = ThemeDesignerPluginLoadMarkupEntityClosure7x4x1x2(document))
        }
        // A document without a file location gets no palette, so null is handed to the collector
        // below.
        val colorsPaletteEntity = document.locationFileAddress?.let { location ->
          change(ThemeDesignerPluginLoadColorsPaletteEntityClosure7x4x1x1(location))
        }
        query(ThemeDesignerPluginLoadClosure7x4x1(document))
          .collect(ThemeDesignerPluginLoadClosure7x4x2(colorsPaletteEntity, markupEntity))
      }
  }
}
