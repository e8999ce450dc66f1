/*
 * Lays out the recruitment banner's row content: a text column with a heading, a secondary
 * multiline description and two buttons, then an animation pushed to the row's far end. The class
 * is a composable function object that the enclosing Row calls with its RowScope. Both buttons get
 * the same onBannerHide callback, each wrapped in its own click-handler object.
 * isFleetAnimationVisible is state owned by the caller and is passed straight to the animation.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ClosureContext
import elnovia.ElnoviaContext

internal class RecruitBannerRecruitBannerClosure1x2(
    private val onBannerHide: ClosureContext.() -> Unit,
    private val isFleetAnimationVisible: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) {
        // The RowScope receiver is what makes Modifier.weight available to the trailing spacer.
        with(rowScope) {
            // IntrinsicSize.Max sizes the column to the tallest intrinsic height its children
            // report, rather than letting it stretch to the row's incoming constraints.
            Column(Modifier.height(IntrinsicSize.Max)) {
                UiText(
                    text = "Explore Fleet and share your insights",
                    textStyle = TextStyleKeys.header3
                )
                Spacer(Modifier.height(6.dp))
                UiText(
                    text = "Record your first moments with Fleet and get an Amazon gift card",
                    color = theme[ThemeKeys.textSecondary],
                    paragraphStyle = ElnoviaParagraphStyle.multiline,
                )
                Spacer(Modifier.height(16.dp))
                // spacedBy puts exactly 8 dp between the two buttons and none before the first or
                // after the last.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    PrimaryButton(
                        text = "Join Our Research",
                        onClick = RecruitBannerRecruitBannerClosure1x2x1x1x1(onBannerHide)
                    )
                    Button(
                        text = "Hide",
                        onClick = RecruitBannerRecruitBannerClosure1x2x1x1x2(onBannerHide)
                    )
                }
            }
            // The weighted spacer takes all leftover row width, which keeps the column on the left
            // and the animation on the right. The animation's receiver falls back to
            // ElnoviaContext.Root when the row scope is not an ElnoviaContext.
            Spacer(Modifier.weight(1f))
            ((this as? ElnoviaContext) ?: ElnoviaContext.Root).FleetAnimation(isFleetAnimationVisible)
        }
    }
}
