/*
 * Shows a single BasicText whose TextStyle sets many visual properties at once: green 24 sp
 * monospace text, wider letter spacing, a stretch and skew, a blurred black drop shadow, and
 * centered alignment inside a fixed 300 dp width.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            // scaleX = 2.5f draws each glyph two and a half times wider and skewX = 1f slants it,
            // so the text together with the 4 sp letter spacing can outgrow 300 dp and wrap. The
            // shadow sits 8 px right and 8 px down with a 4 px blur. Centering only shows because
            // the width is fixed.
            BasicText(
                text = "Jetpack Compose",
                style = TextStyle(
                    color = Color.Green,
                    fontSize = 24.sp,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 4.sp,
                    textGeometricTransform = TextGeometricTransform(scaleX = 2.5f, skewX = 1f),
                    shadow = Shadow(
                        color = Color.Black,
                        offset = Offset(8f, 8f),
                        blurRadius = 4f
                    ),
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier.width(300.dp)
            )
        }
    }
}
