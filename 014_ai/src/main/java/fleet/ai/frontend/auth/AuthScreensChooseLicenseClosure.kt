/*
 * Builds the license-choice screen inside the caller's column. It shows a themed multiline text
 * with the assistant icon placed inline, then the feature promo, then a horizontally centered
 * column. The theme and plugin scope are read from composition locals right where they are needed.
 * The theme goes to the text builder, and the scope goes to the builder of the centered column's
 * content.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.model.Theme

internal object AuthScreensChooseLicenseClosure : (ColumnScope) -> Unit {
    override fun invoke(aiScreen: ColumnScope) {
        with(aiScreen) {
            val theme: Theme = getCurrent(LocalTheme)
            // The annotated string builder and the inline content map both get this same string.
            // That is how the icon slot inside the text finds the icon entry below.
            val aiIconTag = "[aiIcon]"

            // The assistant icon is rendered in place of the tag inside the annotated text
            val inlineContent = mapOf(
                inlineContentElement(aiIconTag) {
                    // The icon color comes from the theme read above. The padding sets the icon
                    // slightly apart from the text and raises it a little.
                    Icon(
                        IconKeys.Ai.assistant,
                        colors = mapOf("icon" to theme[AiThemeKeys.aiIconBackground]),
                        modifier = Modifier
                            .padding(start = 4.dp, bottom = 1.dp),
                    )
                }
            )

            // The inline content map is what turns the tag in the built text into the icon.
            // Without it the tag would have nothing to render in its place.
            UiText(
                buildThemedAnnotatedString(AuthScreensChooseLicenseClosure1x1(theme, aiIconTag)),
                style = TextStyleKeys.defaultMultiline,
                paragraphStyle = ElnoviaParagraphStyle.multiline,
                inlineContent = inlineContent,
            )
            featuresPromo()
            // The scope is fetched only after the text and promo are emitted, and it is handed to
            // the centered column's content builder.
            val pluginScope: PluginScope = getCurrent(LocalPluginScope)
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                content = AuthScreensChooseLicenseClosure1x2(pluginScope),
            )
        }
    }
}
