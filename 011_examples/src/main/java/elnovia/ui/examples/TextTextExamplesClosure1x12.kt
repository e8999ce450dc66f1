/*
 * Builds the rasterization sample. It reads the current theme and keeps the chosen text spec in a
 * state cell that starts at the code spec. It then hands that cell, the theme and four option
 * lists to TextSpecColumnContent inside a column. The drop-down there receives the same cell, so
 * the spec shown and the one held here are one value.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontSmoothing
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.state

internal object TextTextExamplesClosure1x12: @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val theme: Theme = context.theme
    elnovia.impl.Runtime.enterScope(context, 1445)
    // Created in its own scope through TextSpecStateInit, so the first value is the theme's code
    // spec.
    val textSpecState: StateCell<TextSpec> = context.state(TextSpecStateInit(theme))
    elnovia.impl.Runtime.exitScope(context)
    val textSpec: TextSpec = context.read(textSpecState)
    val fontSpec = textSpec.fontSpec
    // The option list sizes multiply into the row count below: 4 hinting × 2 forced × 2 subpixel ×
    // 3 edging = 48 rows.
    val hintingOptions: List<FontHinting> = listOf(FontHinting.None, FontHinting.Slight, FontHinting.Normal, FontHinting.Full)
    val isAutoHintingForcedOptions: List<Boolean> = listOf(false, true)
    val subpixelOptions: List<Boolean> = listOf(false, true)
    val edgingOptions: List<FontSmoothing> = listOf(FontSmoothing.None, FontSmoothing.AntiAlias, FontSmoothing.SubpixelAntiAlias)
    val longString: String = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua."
    elnovia.impl.Runtime.enterScope(context, 1451)
    context.Column(
      content = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(textSpecState, theme, subpixelOptions, edgingOptions, hintingOptions, isAutoHintingForcedOptions),
        TextSpecColumnContent(textSpecState, subpixelOptions, edgingOptions, hintingOptions, isAutoHintingForcedOptions, theme)
      )
    )
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(context)
  }
}
