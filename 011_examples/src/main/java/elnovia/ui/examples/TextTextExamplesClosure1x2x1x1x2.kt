/*
 * Draws a sample string inside a hairline black border. Its TextSpec is a copy of the base spec
 * with the font and spacing overridden from the constructor values. The font combines family, size
 * and weight with italic, which is read from a shared state cell. It also carries a single
 * variable-font axis, "opsz", set to opticalSize.
 */
package elnovia.ui.examples

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Every value except italicState is fixed per instance, and italicState is read again on each
 * invoke.
 */
internal class TextTextExamplesClosure1x2x1x1x2(
    val sample: String,
    val textSpec: TextSpec,
    val fontFamily: String,
    val fontSize: TextUnit,
    val weight: Int,
    val italicState: StateCell<Boolean>,
    val opticalSize: Float,
    val lineHeight: Float?,
    val letterSpacing: TextUnit,
    val wordSpacing: TextUnit,
    val baselineShift: Float
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(p1: ElnoviaContext) {
        // Dp.Hairline draws a border one physical pixel wide at any density, which outlines the
        // text bounds.
        Box(p1, modifier = Modifier.border(Dp.Hairline, Color.Black)) {
            elnoviaScope(this@Box, 1399) {
                // Fields left out here keep their base textSpec values. lineHeight may be null and
                // is passed through unchanged. baselineShift wraps a raw Float, so 0.5f gives
                // BaselineShift(0.5f), a shift of half the font ascent. The cast to ElnoviaContext
                // throws if the Box scope is not one.
                UiText(
                    this@Box, text = sample,
                    textSpec = textSpec.copy(
                        fontSpec = FontSpec(
                            fontFamily,
                            fontSize,
                            weight,
                            (this@Box as ElnoviaContext).read(italicState),
                            FontVariation.Settings(
                                *arrayOf<FontVariation.Setting>(
                                    FontVariation.Setting("opsz", opticalSize),
                                )
                            )
                        ),
                        lineHeight = lineHeight,
                        letterSpacing = letterSpacing,
                        wordSpacing = wordSpacing,
                        baselineShift = BaselineShift(baselineShift),
                    )
                )
            }
        }
    }
}
