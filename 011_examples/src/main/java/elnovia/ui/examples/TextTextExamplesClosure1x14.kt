/*
 * Stacks two text lines in a Column. The first uses the theme's code text style and secondary text
 * colour. The second gets an explicit TextSpec naming a font family at 14 sp. Each child sits in
 * its own elnoviaScope with a distinct number.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.unit.sp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal object TextTextExamplesClosure1x14 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(p: ElnoviaContext) {
        elnoviaScope(p, 1455) {
            Column(p) {
                val code = TextStyleKeys.code
                // The colour comes from the theme reached through the Column scope, so it follows
                // whatever theme that context holds.
                val secondaryColor = this@Column.theme[ThemeKeys.textSecondary]
                elnoviaScope(this@Column, 1453) {
                    UiText(this@Column, "Some Text!!!", secondaryColor, code)
                }
                elnoviaScope(this@Column, 1454) {
                    // The family name is passed as written, and UiText and FontSpec decide how it
                    // resolves.
                    UiText(this@Column, "Some Unexpected Font", textSpec = TextSpec(FontSpec("Unexpected Font", 14.sp)))
                }
            }
        }
    }
}
