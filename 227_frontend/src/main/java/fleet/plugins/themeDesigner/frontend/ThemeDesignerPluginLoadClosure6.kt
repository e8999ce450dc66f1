/*
 * For each document that the editor-layout query yields, this code finds or creates one
 * ThemeDesigner markup entity. If the document has a file address, it also finds or creates a
 * ColorsPaletteEntity for that address. It then re-parses the JSON text on every emitted (text,
 * revision) pair and turns the colors it finds into inlay intervals. The parsed palette and those
 * intervals are written together in a single change.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Inlay
import andel.text.TextRange

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import fleet.util.incrementAndGet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ThemeDesignerPluginLoadClosure6 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fileContentQuery = EditorLayoutEntity.each()
      .map(ThemeDesignerPluginLoadClosure6x1)
      .filter(ThemeDesignerPluginLoadClosure6x2)
      .filter(ThemeDesignerPluginLoadClosure6x3)
    fileContentQuery.launchOnEach { document ->
      val markupEntity = change {
        // If two or more ThemeDesigner markup entities are attached to the document, the require
        // throws instead of reusing one of them. Otherwise the single existing entity is reused,
        // or a new one is created with an empty inlay set.
        entities(DocumentComponentEntity.documentAttr, document)
          .filterIsInstance<ThemeDesignerMarkupEntity>()
          .also { require(it.size <= 1) { "Collection contains more than one matching element: ${it[0]}, ${it[1]}" } }
          .firstOrNull()
          ?: ThemeDesignerMarkupEntity.new {
            it[DocumentComponentEntity.documentAttr] = document
            it[DocumentMarkupEntity.debugNameAttr] = "ThemeDesigner"
            it[DocumentMarkupEntity.layerAttr] = 75
            it[DocumentMarkupEntity.inlaysAttr] = Intervals.droppingCollapsed<Inlay>().empty()
          }
      }
      // This is null when the document has no file address, and the null is passed on to the final
      // change step.
      val palette = document.locationFileAddress?.let { address ->
        change {
          ColorsPaletteEntity.fileAddressAttr.entityOnNonUniqueAttribute(address)
          ?: ColorsPaletteEntity.new {
            it[ColorsPaletteEntity.fileAddressAttr] = address
            it[ColorsPaletteEntity.paletteAttr] = emptyMap()
          }
        }
      }
      val textFlow = query(ThemeDesignerPluginLoadClosure6x4x1(document))
      textFlow.collect { (text, revision) ->
        val tree = jsonParser.parse(text, cancellationToken = CancellationToken.NonCancellable).root().firstChild() ?: return@collect
        val palette1 = parsePalette(tree)
        val out = ArrayList<Pair<TextRange, ColorInlay>>()
        tree.findAllColors(palette1, out)
        val chunks = out.map { (range, inlay) ->
          Interval(EditorLayoutEntity.nextId.incrementAndGet(),
                   range,
                   false,
                   false,
                   inlay)
        }
        // Revision 0 is written at once, while every later revision waits 250 ms first.
        if (revision > 0) {
          delay(250)
        }
        // The palette entity (possibly null), the newly parsed palette, the markup entity and the
        // intervals all go into one transaction.
        change(ThemeDesignerPluginLoadClosure6x4x2x1(palette, palette1, markupEntity, chunks))
      }
    }
  }
}
