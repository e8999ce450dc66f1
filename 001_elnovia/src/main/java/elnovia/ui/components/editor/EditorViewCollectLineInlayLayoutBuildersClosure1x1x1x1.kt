/*
 * Draws an inlay's text decoration behind its content. invoke resolves the font for textSpec
 * through fontCache and reads its overline, strikethrough and underline positions. It moves each
 * position down by the rounded topHalfLeading. It then renders the decoration on the native canvas
 * across the whole width of the draw area, using decorationFallbackColor as the fallback.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontRasterizationSettings
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.render
import fleet.compose.theme.text.textDecorationMetrics

// Draws the text decoration of an inlay, shifted by the line's top half-leading.
internal class EditorViewCollectLineInlayLayoutBuildersClosure1x1x1x1(
    private val fontCache: FontCache,
    private val textSpec: TextSpec,
    private val fontRasterSettings: FontRasterizationSettings,
    private val monospacedFontMetrics: MonospacedFontMetrics,
    private val decoration: ElnoviaTextDecoration,
    private val decorationFallbackColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        val font = fontCache.findFont(textSpec.fontSpec, drawBehind, fontRasterSettings)
        // Each of the three positions is read from the font unshifted, and each gets the same
        // offset added below.
        val overlinePosition = font.textDecorationMetrics().overlinePosition
        val strikethroughPosition = font.textDecorationMetrics().strikethroughPosition
        val underlinePosition = font.textDecorationMetrics().underlinePosition
        // Example: if topHalfLeading rounds to 3 px and the font's underline is at 12, the
        // underline is drawn at 15.
        val baselineFromTop = drawBehind.roundToPx(monospacedFontMetrics.topHalfLeading)
        // Thickness comes from the font size through defaultThickness, not from the font's own
        // metrics. The vertical range runs from 0 to the rounded effectiveLineHeight, for example
        // 0..20 for a 20 px line.
        val offseted = TextDecorationMetrics(
            decorationThickness =
                ElnoviaTextDecoration.defaultThickness(monospacedFontMetrics.fontSize, drawBehind),
            overlinePosition = overlinePosition + baselineFromTop,
            strikethroughPosition = strikethroughPosition + baselineFromTop,
            underlinePosition = underlinePosition + baselineFromTop,
            verticalRange =
                0..drawBehind.roundToPx(monospacedFontMetrics.effectiveLineHeight),
        )

        // right is the width truncated to Int, so a width of 99.7 gives 99.
        drawBehind.drawIntoCanvas { canvas ->
            decoration.render(
                nativeCanvas = canvas.nativeCanvas,
                physicalMetrics = offseted,
                left = 0,
                right = drawBehind.size.width.toInt(),
                fallbackColor = decorationFallbackColor,
            )
        }
    }
}
