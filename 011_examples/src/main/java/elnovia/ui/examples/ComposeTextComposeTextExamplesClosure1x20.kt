/*
 * Renders one themed two-line heading with UiText inside a Box. The header2SemiBold key is used
 * twice: once on the span that buildThemedAnnotatedString creates and once as the component's base
 * style.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x20 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            Box {
                UiText(
                    buildThemedAnnotatedString {
                        // The embedded line breaks split the text into lines, and the final break
                        // comes after the second line. The multiline paragraph style is passed
                        // alongside so that this wrapping layout is used.
                        text("Introducing\nJetBrains AI Assistant\n", TextStyleKeys.header2SemiBold)
                    },
                    style = TextStyleKeys.header2SemiBold,
                    paragraphStyle = ElnoviaParagraphStyle.multiline
                )
            }
        }
    }
}
