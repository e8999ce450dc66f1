/*
 * Returns the name of a TextSpec theme key without reading the spec it refers to.
 */
package elnovia.ui.examples

import fleet.compose.theme.text.TextSpec
import elnovia.model.ThemeKey

internal object TextTextExamplesTextStyleKeyClosure1x2x1x1x1 : (ThemeKey<TextSpec>) -> String {
    override fun invoke(p1: ThemeKey<TextSpec>): String = p1.name
}
