/*
 * Renders a column of the same Inter line at 13 sp and weight 480. Each row sets a different value
 * on the font's "opsz" variation axis, so the rows show one optical size each. Only the variation
 * setting changes between rows; the font size, weight and colours stay fixed.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.unit.sp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext

internal val TextBugsTextBugsExamplesClosure1x2: @Composable ElnoviaContext.() -> Unit = {
    Column {
        // The range 14..32 step 2 gives ten rows: 14, 16, …, 32. Each value is converted to Float
        // because FontVariation.Setting takes a float.
        for (opticalSize in 14..32 step 2) {
            // The font size stays at 13 sp, so every row sets an optical size above the rendered
            // size.
            UiText(
                "Some reasonably long line of text. Optical Size: $opticalSize",
                color = Color.Black,
                textSpec = TextSpec(
                    FontSpec(
                        "Inter",
                        13.sp,
                        480,
                        fontVariationSettings = FontVariation.Settings(FontVariation.Setting("opsz", opticalSize.toFloat())),
                    )
                ),
                backgroundColor = Color.White
            )
        }
    }
}
