/*
 * Renders the single line "Hello!" in black, using the one-line paragraph style and a solid green
 * decoration with thickness 1f.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import elnovia.ElnoviaContext

internal object TextTextExamplesClosure1x13 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(p: ElnoviaContext) {
        elnoviaScope(p, 1452) {
            // The bare Modifier companion is the empty modifier, so UiText alone decides size and
            // placement.
            UiText(
                p, "Hello!", Color.Black,
                paragraphStyle = ElnoviaParagraphStyle.oneLine,
                decoration = ElnoviaTextDecoration(Color.Green, ElnoviaTextDecoration.Style.SOLID, thickness = 1f),
                modifier = Modifier
            )
        }
    }
}
