/*
 * Draws the logged-out state of the AI assistant screen inside a caller-supplied column. First
 * comes a semibold header whose annotated text carries an inline assistant icon. A features promo
 * follows, then a centered group holding the log-in button and a fixed-height element built from
 * the current theme. The theme is read once from LocalTheme and shared by the icon tint, the
 * header text builder and the bottom element.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.inlineContentElement
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import elnovia.ui.withModifier

internal object AuthScreensAssistantLoggedOutStateClosure : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(aiScreen: ColumnScope) {
        with(aiScreen) {
            val theme = LocalTheme.current
            // This tag is the key for the inline icon: the header text builder and the
            // inline-content map both receive it, so the icon appears where the text refers to the
            // tag.
            val aiIconTag = "[aiIconTag]"
            val inlineContent = inlineContentElement(aiIconTag) {
                Icon(
                    icon = IconKeys.Ai.assistant,
                    modifier = Modifier.padding(start = 4.dp, bottom = 1.dp),
                    tints = mapOf("icon" to theme.get(AiThemeKeys.aiIconBackground))
                )
            }

            // mapOf works here because inlineContentElement returns a key-value pair keyed by the
            // tag.
            UiText(
                buildThemedAnnotatedString(AuthScreensAssistantLoggedOutStateClosure1x1(theme, aiIconTag)),
                style = TextStyleKeys.header2SemiBold,
                paragraphStyle = ElnoviaParagraphStyle.multiline,
                inlineContent = mapOf(inlineContent)
            )

            featuresPromo()

            // Only the log-in button and the element below it are centered; the header and promo
            // keep the alignment of the outer column.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                logInButton()
                // The 32 dp height fixes the vertical space taken by the theme-built element under
                // the button.
                withModifier(Modifier.height(32.dp), AuthScreensAssistantLoggedOutStateClosure1x2x1(theme))
            }
        }
    }
}
