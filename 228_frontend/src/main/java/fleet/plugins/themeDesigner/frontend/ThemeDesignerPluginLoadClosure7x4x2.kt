/*
 * Parses a document's JSON text, builds a palette and color inlays from it, and writes both in one
 * database change. The new inlay set replaces the markup entity's old one, so colors removed from
 * the text do not linger.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Inlay
import andel.text.Text
import andel.text.TextRange
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.lang.intellij.common.IntellijMarkersAST
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import fleet.util.incrementAndGet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ThemeDesignerPluginLoadClosure7x4x2(
  private val colorsPaletteEntity: ColorsPaletteEntity?,
  private val markupEntity: ThemeDesignerMarkupEntity,
) : suspend (CoroutineScope, Pair<Text, Long>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, documentTextAndTimestamp: Pair<Text, Long>) {
    val (text, timestamp) = documentTextAndTimestamp
    // The parser gets a non-cancellable token, so parsing is not stopped midway; the cast requires
    // the parser to return an IntellijMarkersAST.
    val jsonAST = jsonParser.parse(text, cancellationToken = CancellationToken.NonCancellable) as IntellijMarkersAST
    // Text with no top-level value returns here, leaving the palette and inlays unchanged.
    val mainJsonObject = jsonAST.root().firstChild() ?: return
    val palette = parsePalette(mainJsonObject)
    val colorInlays = mutableListOf<Pair<TextRange, ColorInlay>>()
    mainJsonObject.findAllColors(palette, colorInlays)
    // Each interval takes a fresh id from the shared counter, so two color ranges give two
    // intervals with distinct ids.
    val intervals = colorInlays.map { (range, inlay) ->
      Interval(EditorLayoutEntity.nextId.incrementAndGet(), range, false, false, inlay)
    }
    // a document with a positive timestamp is applied after a short delay
    if (timestamp > 0L) delay(250L)
    change {
      // With no palette entity, only the inlays are updated.
      if (colorsPaletteEntity != null) {
        colorsPaletteEntity[ColorsPaletteEntity.paletteAttr] = palette
      }

      markupEntity.inlays = Intervals.droppingCollapsed().empty<Long, Inlay>().addIntervals(intervals)
    }
  }
}
