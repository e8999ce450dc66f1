/*
 * Draws the license-choice state of the AI assistant screen inside a caller-supplied column. It
 * reuses the logged-out layout's pattern: themed annotated text with an inline assistant icon
 * keyed by a tag, then the features promo. Below that, a centered group stacks two buttons of
 * equal width and a license-check link, separated by 8 dp spacers. The theme comes from LocalTheme
 * and the plugin scope from LocalPluginScope, both read during composition and passed to the
 * helpers that need them.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.inlineContentElement
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import elnovia.ui.withModifier

internal object AuthScreensChooseLicenseClosure : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(aiScreen: ColumnScope) {
        with(aiScreen) {
            val theme = LocalTheme.current
            // The same tag string is given to both the text builder and inlineContentElement; if
            // the two differ, the icon is not placed in the text.
            val aiIconTag = "[aiIcon]"
            val inlineContent = inlineContentElement(aiIconTag) {
                Icon(
                    icon = IconKeys.Ai.assistant,
                    modifier = Modifier.padding(start = 4.dp, bottom = 1.dp),
                    tints = mapOf("icon" to theme.get(AiThemeKeys.aiIconBackground))
                )
            }

            // Body text here uses the default multiline style, unlike the semibold header of the
            // logged-out state.
            UiText(
                buildThemedAnnotatedString(AuthScreensChooseLicenseClosure1x1(theme, aiIconTag)),
                style = TextStyleKeys.defaultMultiline,
                paragraphStyle = ElnoviaParagraphStyle.multiline,
                inlineContent = mapOf(inlineContent)
            )

            featuresPromo()

            // Composition locals can only be read during composition, so the plugin scope is
            // captured here and handed to the trial callback, which runs later on click.
            val pluginScope = LocalPluginScope.current
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Both buttons use the same 268 dp width so they line up as a column of
                // equal-width actions.
                withModifier(Modifier.width(268.dp)) {
                    Button(
                        actionCallback = AuthScreensChooseLicenseClosure1x2x1x1(pluginScope),
                        title = "Start Trial",
                        style = aiLargeButtonStyle()
                    )
                }

                Spacer(Modifier.height(8.dp))

                withModifier(Modifier.width(268.dp)) {
                    // The style takes the recipe look but copies the large button's decorations,
                    // so this button matches the size of the trial button above it.
                    Button(
                        title = "Get JetBrains AI Pro\u2026",
                        style = aiRecipeStyle().copy(decorations = largeButtonStyle().decorations),
                        actionCallback = AuthScreensChooseLicenseClosure1x2x2x1
                    )
                }

                Spacer(Modifier.height(8.dp))

                // The license-check link closes the centered group, 8 dp below the second button.
                checkLicenseLink()
            }
        }
    }
}
