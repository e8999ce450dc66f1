/*
 * Row content for one key/value line of a section. The key and a nested row each get weight 1f, so
 * each takes half the row's width. The value sits at the right edge of its half, in the default
 * list-item color at 70% opacity so it reads lighter than the key.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal class DeviceSummaryPanelSectionClosure1x5x2x1(
    private val key: String,
    private val value: String,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) {
        val context = rowScope as ElnoviaContext
        // weight is a RowScope extension, which is why both modifiers are built inside
        // with(rowScope).
        context.UiText(
            text = key,
            color = (rowScope as ReadScope).theme.get(ThemeKeys.listItemTextDefault),
            modifier = with(rowScope) {
                Modifier
                    .weight(1f)
            },
        )
        // With Arrangement.End, a short value is pushed against the right edge of its half instead
        // of starting at the midpoint.
        context.Row(
            modifier = with(rowScope) {
                Modifier
                    .weight(1f)
            },
            horizontalArrangement = Arrangement.End,
        ) {
            (this as ElnoviaContext).UiText(
                text = value,
                color = (this as ReadScope).theme.get(ThemeKeys.listItemTextDefault),
                modifier = Modifier
                    .alpha(0.7f),
            )
        }
    }
}
