/*
 * Builds a column of labelled controls for text styling and font rasterization, then renders a
 * preview with the chosen values. A base text style picked from a drop-down yields a text spec,
 * and that spec seeds the font, size, weight, optical size, spacing and baseline inputs. Each text
 * input is parsed with its own fallback. The four rasterization controls start from the current
 * LocalFontRasterizationSettings and are combined into one settings object. That object is
 * provided to the preview content only.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.examples

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.textSpec

import elnovia.ElnoviaContext
import elnovia.state

/** Text parameter inputs followed by a preview rendered with the chosen settings. */
internal class TextExampleColumnContent(private val labelWidth: Dp) :
    @Composable (ColumnScope) -> Unit {

    @Composable override fun invoke(column: ColumnScope) {
        // The rows are column children; the state and the preview's local settings belong to the view context
        // that the column scope stands for.
        with(column) { with(column as? ElnoviaContext ?: ElnoviaContext.Root) {
    // The sample string is passed through unparsed to the preview.
    val sample =
                        ParameterInput(labelWidth, "Sample", "The quick brown fox jumps over the lazy dog")

                    val textStyleKey =
                        ParameterDropDown(
                            labelWidth,
                            "Base Text Style",
                            TextStyleKeys.allKeys.toList(),
                            TextStyleKeys.Default,
                            TextTextExamplesTextStyleKeyClosure1x2x1x1x1,
                        )

                    // The spec is looked up again whenever the chosen key changes. Its fields are
                    // the initial values of every input below.
                    val textSpec = textSpec(textStyleKey)

                    val fontFamily = ParameterInput(labelWidth, "Font Family", textSpec.fontSpec.family)
                    // Text that does not parse as a float falls back to 13.sp: "15" gives 15.sp,
                    // while "abc" or an empty field gives 13.sp.
                    val fontSize =
                        ParameterInput(labelWidth, "Font Size", textSpec.fontSpec.size.value)
                            .toFloatOrNull()
                            ?.sp ?: 13.sp
                    // Parsed weights are clamped, so "1200" gives 1000 and "0" gives 1.
                    // Non-numeric text gives 400.
                    val weight =
                        ParameterInput(labelWidth, "Weight", textSpec.fontSpec.weight)
                            .toIntOrNull()
                            ?.coerceIn(1, 1000) ?: 400
                    // Falls back to 14 when the font has no "opsz" variation axis.
                    val initialOpticalSize =
                        textSpec.fontSpec.fontVariations
                            ?.settings
                            ?.firstOrNull { it.axisName == "opsz" }
                            ?.toVariationValue(density = null)
                            ?: 14f
                    // Unparsable text falls back to the initial optical size, which is the font's
                    // "opsz" value or 14.
                    val opticalSize =
                        ParameterInput(labelWidth, "Optical Size", initialOpticalSize)
                            .toFloatOrNull() ?: initialOpticalSize
                    // The same state object goes to the row and to the preview, so both read one
                    // italic value.
                    val italicState = state(TextTextExamplesItalicStateClosure1x2x1x1x1)
                    Row(content = TextTextExamplesClosure1x2x1x1x1(labelWidth, italicState))
                    // There is no fallback here: unparsable text leaves lineHeight null, and null
                    // is handed on to the preview.
                    val lineHeight =
                        ParameterInput(labelWidth, "Line Height", textSpec.lineHeight)
                            .toFloatOrNull()
                    // Unparsable letter and word spacing fall back to the spec's own values.
                    val letterSpacing =
                        ParameterInput(labelWidth, "Letter Spacing", textSpec.letterSpacing.value)
                            .toFloatOrNull()
                            ?.sp ?: textSpec.letterSpacing
                    val wordSpacing =
                        ParameterInput(labelWidth, "Word Spacing", textSpec.wordSpacing.value)
                            .toFloatOrNull()
                            ?.sp ?: textSpec.wordSpacing
                    // Unlike the spacing inputs, an unparsable baseline shift falls back to 0f
                    // rather than to the spec's value.
                    val baselineShift =
                        ParameterInput(
                            labelWidth,
                            "Baseline Shift",
                            textSpec.baselineShift,
                        )
                            .toFloatOrNull()
                            ?: 0f

                    // These are the settings in effect outside the preview. They seed the hinting,
                    // smoothing and both checkbox controls.
                    val platformRaster = LocalFontRasterizationSettings.current
                    val hinting =
                        ParameterDropDown(
                            labelWidth,
                            "Hinting",
                            FontHinting.entries.toList(),
                            platformRaster.hinting,
                            TextTextExamplesHintingClosure1x2x1x1x1,
                        )
                    val smoothing =
                        ParameterDropDown(
                            labelWidth,
                            "Smoothing",
                            FontSmoothing.entries.toList(),
                            platformRaster.smoothing,
                            TextTextExamplesSmoothingClosure1x2x1x1x1,
                        )
                    val autoHint =
                        ParameterCheckbox(labelWidth, "Auto-Hinting Forced", platformRaster.autoHintingForced)
                    val subpixel =
                        ParameterCheckbox(labelWidth, "Subpixel Positioning", platformRaster.subpixelPositioning)
                    // Arguments are positional in the order smoothing, hinting, subpixel,
                    // autoHint. The last two are both Boolean, so swapping them would compile but
                    // mix up the flags.
                    val effectiveRaster =
                        FontRasterizationSettings(
                            smoothing,
                            hinting,
                            subpixel,
                            autoHint,
                        )
                    // Only the preview content sees the overriding settings. The control rows
                    // above keep the outer rasterization settings.
                    CompositionLocalProvider(
                        LocalFontRasterizationSettings provides effectiveRaster,
                        content = TextTextExamplesClosure1x2x1x1x2(
                            sample,
                            textSpec,
                            fontFamily,
                            fontSize,
                            weight,
                            italicState,
                            opticalSize,
                            lineHeight,
                            letterSpacing,
                            wordSpacing,
                            baselineShift,
                        ),
                    )
                } }
    }
}
