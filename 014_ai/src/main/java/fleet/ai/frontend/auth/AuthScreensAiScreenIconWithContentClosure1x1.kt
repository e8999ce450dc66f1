/*
 * Lays out a centered block in a column, in fixed order: the caller's icon, a 24 dp gap, an
 * optional title, the description, another 24 dp gap, then the caller's buttons. The icon and
 * buttons come from builder lambdas supplied at construction. The title and description are plain
 * strings rendered here.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class AuthScreensAiScreenIconWithContentClosure1x1(
    val iconBuilder: @Composable ElnoviaContext.() -> Unit,
    val title: String?,
    val description: String,
    val buttonsBuilder: @Composable ElnoviaContext.() -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            // The column scope is cast to ElnoviaContext before each builder runs. If the scope
            // passed in is not one, the cast throws ClassCastException.
            iconBuilder(column as ElnoviaContext)

            Spacer(Modifier.height(24.dp))

            // When the title is null, nothing is drawn or reserved, so the description follows the
            // first spacer directly.
            title?.let {
                withModifier(Modifier.width(268.dp)) {
                    UiText(
                        text = it,
                        textStyle = TextStyleKeys.defaultSemiBold,
                        paragraphStyle = ElnoviaParagraphStyle.centered)
                }
            }

            // The description uses the same 268 dp width as the title, so both wrap and center at
            // the same width.
            withModifier(Modifier.width(268.dp)) {
                UiText(text = description, paragraphStyle = ElnoviaParagraphStyle.centered)
            }

            Spacer(Modifier.height(24.dp))

            buttonsBuilder(column as ElnoviaContext)
        }
    }
}
