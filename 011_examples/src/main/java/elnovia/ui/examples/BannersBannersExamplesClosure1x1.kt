/*
 * Renders one sample banner for each BannerStyle entry, stacked in a column with a 20dp gap after
 * each. Every banner has the same title and icon key, and carries a Cancel button plus a Reload
 * button matched to its style. All click handlers are empty.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.AcceptButton
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.WarningButton
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal object BannersBannersExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        example.Column {
            // Entries come in declaration order, so adding a style to BannerStyle adds a banner
            // here without further changes.
            for(style in BannerStyle.entries) {
                Banner(
                    title = "File has been changed on disk",
                    style = style,
                    iconPath = ThemeKey("icons.link"),
                    buttons = {
                        Button(label="Cancel") {
                        }
                        // The second button follows the banner's style
                        when(style) {
                            // A new BannerStyle entry also needs its own branch in this when to
                            // get a Reload button.
                            BannerStyle.PRIMARY -> PrimaryButton(label="Reload") {
                            }
                            BannerStyle.WARNING -> WarningButton(label="Reload") {
                            }
                            BannerStyle.DANGEROUS -> DangerousButton(label="Reload") {
                            }
                            BannerStyle.POSITIVE -> AcceptButton(label="Reload") {
                            }
                            // AI has no dedicated button component here, so the plain Button takes
                            // aiButtonStyle() instead.
                            BannerStyle.AI -> Button(label="Reload", style = aiButtonStyle()) {
                            }
                        }
                    }
                )
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
