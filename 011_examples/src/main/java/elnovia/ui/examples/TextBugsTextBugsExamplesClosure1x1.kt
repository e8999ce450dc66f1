/*
 * Renders a column of black-on-white Inter text at 14 sp, one row per font weight, so that each
 * weight can be compared with its neighbours.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext

internal val TextBugsTextBugsExamplesClosure1x1: @Composable ElnoviaContext.() -> Unit = {
    Column {
        // The range 50..1000 step 50 yields 20 rows: 50, 100, …, 1000. This includes 50 and the
        // values above 900.
        for (weight in 50..1000 step 50) {
            UiText("Hello $weight", color = Color.Black, textSpec = TextSpec(FontSpec("Inter", 14.sp, weight)), backgroundColor = Color.White)
        }
    }
}
