/*
 * Shows a drop-down for choosing the text spec, then one row of sample text for every combination
 * of subpixel, edging, hinting and forced-auto-hinting options. Each row provides its
 * FontRasterizationSettings through localFontRasterizationSettings and renders TextRasterContent
 * inside that provider, followed by an 8 dp spacer. The selected spec lives in the caller's
 * textSpecState, which is passed straight to the drop-down.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing
import androidx.compose.ui.unit.dp
import fleet.compose.theme.localFontRasterizationSettings
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.Theme
import elnovia.ui.components.dropDownList

internal class TextSpecColumnContent(
  private val textSpecState: StateCell<TextSpec>,
  private val subpixelOptions: List<Boolean>,
  private val edgingOptions: List<FontSmoothing>,
  private val hintingOptions: List<FontHinting>,
  private val isAutoHintingForcedOptions: List<Boolean>,
  private val theme: Theme
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    elnovia.impl.Runtime.enterScope(column, 1447)
    // The inner scope wraps only the memoized spec list, while the outer one also covers the
    // drop-down.
    elnovia.impl.Runtime.enterScope(column, 1446)
    // The closure captures no values, so the list depends only on the context's default and code
    // specs.
    val specs = (column as ElnoviaContext).memo(elnovia.impl.Runtime.closure(arrayOf<Any?>(), TextSpecListMemo))
    elnovia.impl.Runtime.exitScope(column)
    // Options appear in list order, default first, and are named by TextSpecLabel.
    column.dropDownList(specs, textSpecState, label = TextSpecLabel(theme))
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    // Subpixel is the outermost loop and forced auto-hinting the innermost. With the 2, 3, 4 and 2
    // entries from TextTextExamplesClosure1x12 this gives 48 rows, the first with subpixel false,
    // smoothing None, hinting None and forcing false.
    for (subpixel in subpixelOptions) {
      for (edging in edgingOptions) {
        for (hinting in hintingOptions) {
          for (forced in isAutoHintingForcedOptions) {
            // Arguments follow the constructor order (smoothing, hinting, subpixel, forced), not
            // the loop nesting order.
            val rasterSettings = FontRasterizationSettings(edging, hinting, subpixel, forced)
            elnovia.impl.Runtime.enterScope(column, 1449)
            (column as ElnoviaContext).CompositionLocalProvider(
              localFontRasterizationSettings.provides(rasterSettings),
              content = elnovia.impl.Runtime.closure(arrayOf<Any?>(rasterSettings), TextRasterContent(rasterSettings))
            )
            kotlin.Unit
            elnovia.impl.Runtime.exitScope(column)
            elnovia.impl.Runtime.enterScope(column, 1450)
            column.Spacer(Modifier.height(8.dp))
            kotlin.Unit
            elnovia.impl.Runtime.exitScope(column)
          }
        }
      }
    }
  }
}
