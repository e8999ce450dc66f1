/*
 * Builds the logged-out assistant screen. It shows a header whose text embeds an inline AI icon,
 * then the features promo, then a horizontally centered column whose content comes from a separate
 * closure. The theme is read once from LocalTheme and passed to each closure, so the inline icon,
 * header text and column content all draw with the same theme.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Alignment
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.inlineContentElement
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal object AuthScreensAssistantLoggedOutScreenClosure : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(aiScreen: ColumnScope) {
        with(aiScreen) {
            val theme = LocalTheme.current
            // Placeholder in the title text that is rendered as the inline AI icon
            val aiIconTag = "[aiIconTag]"
            // The inline content map is keyed by the same tag string that goes into the annotated
            // string builder. The tag in the text and the map key have to match for the icon to
            // replace the placeholder.
            val inlineContent = mapOf((aiScreen as ElnoviaContext).inlineContentElement(aiIconTag, inlineContent = AuthScreensAssistantLoggedOutScreenInlineContentClosure1x1(theme)))
            UiText(
                text = buildThemedAnnotatedString(
                    AuthScreensAssistantLoggedOutScreenClosure1x1(
                        theme = theme,
                        aiIconTag = aiIconTag,
                    )
                ),
                textStyle = TextStyleKeys.header2SemiBold,
                paragraphStyle = ElnoviaParagraphStyle.multiline,
                inlineContent = inlineContent,
            )

            // The promo is drawn between the header and the column, so it sits above the screen's
            // remaining content.
            featuresPromo()

            // The column of the screen's view context, whose scope its content draws in.
            (aiScreen as ElnoviaContext).Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                content = AuthScreensAssistantLoggedOutScreenClosure1x2(theme),
            )
        }
    }
}
