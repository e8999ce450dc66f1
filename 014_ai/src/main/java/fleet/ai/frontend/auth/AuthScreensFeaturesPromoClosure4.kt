/*
 * Emits the version-control icon, a 6 dp gap and the label about summarizing commit changes into
 * the supplied RowScope. This forms one horizontal line.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys

internal object AuthScreensFeaturesPromoClosure4 : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        with(row) {
            Icon(IconKeys.Ai.vcs)
            Spacer(Modifier.width(6.dp))
            UiText("Summarize commit changes")
        }
    }
}
