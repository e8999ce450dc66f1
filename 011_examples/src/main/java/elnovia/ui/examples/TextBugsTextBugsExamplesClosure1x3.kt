/*
 * Places three white-on-2D2D2D Inter 10 sp labels in a row, each with lineHeightScale 1.4. They
 * compare the line-height scale applied to the text itself with the same scale applied to a span
 * inside an annotated string under an outer style.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.graphics.css
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext

internal val TextBugsTextBugsExamplesClosure1x3: @Composable ElnoviaContext.() -> Unit = {
    Row {
        // Applies the style and colours directly to a plain string, as the reference.
        UiText(
            "Base",
            color = Color.White,
            textSpec = TextSpec(fontSpec = FontSpec("Inter", 10.sp, 400), lineHeightScale = 1.4f),
            backgroundColor = Color.css("2D2D2D"),
        )
        // The span and the outer textSpec share the same 10 sp font, and only the span sets
        // lineHeightScale.
        UiText(
            text = buildThemedAnnotatedString {
                text(
                    "Working",
                    textSpec = TextSpec(fontSpec = FontSpec("Inter", 10.sp, 400), lineHeightScale = 1.4f),
                    color = Color.White,
                    background = Color.css("2D2D2D"),
                )
            },
            textSpec = TextSpec(fontSpec = FontSpec("Inter", 10.sp, 400)),
        )
        // This label matches the previous one except that the outer textSpec uses 13 sp. The
        // span's 10 sp, 1.4-scaled style therefore sits inside a larger base style.
        UiText(
            text = buildThemedAnnotatedString {
                text(
                    "Not working",
                    textSpec = TextSpec(fontSpec = FontSpec("Inter", 10.sp, 400), lineHeightScale = 1.4f),
                    color = Color.White,
                    background = Color.css("2D2D2D"),
                )
            },
            textSpec = TextSpec(fontSpec = FontSpec("Inter", 13.sp, 400)),
        )
    }
}
