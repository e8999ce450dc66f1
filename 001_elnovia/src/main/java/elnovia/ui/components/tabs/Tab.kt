/*
 * Describes one tab by its key, the content it shows and a header that is drawn from the given
 * colors, text spec and current TabState.
 */
package elnovia.ui.components.tabs

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaComposable
import elnovia.ElnoviaContext

data class Tab<KeyType>(
    val key: KeyType,
    val header: @ElnoviaComposable ElnoviaContext.(
        colors: TabStateColors,
        textSpec: TextSpec,
        state: TabState
    ) -> Unit,
    val content: @ElnoviaComposable ElnoviaContext.() -> Unit
) {
    companion object {
        /**
         * Shorthand for string-keyed tabs: the name serves as both key and header text, drawn in
         * the given text color and spec.
         */
        operator fun invoke(name: String, content: @ElnoviaComposable ElnoviaContext.() -> Unit): Tab<String> =
            Tab(name, { colors, textSpec, _ ->
                UiText(name, color = colors.text, spec = textSpec)
            }, content)
    }
}
