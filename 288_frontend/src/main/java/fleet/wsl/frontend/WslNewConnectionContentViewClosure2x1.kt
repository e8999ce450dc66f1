/*
 * Renders a busy indicator made of a 24dp vertical gap followed by a row with a spinner, a 4dp gap
 * and a status text, all drawn with the ElnoviaContext passed in as the receiver.
 */
package fleet.wsl.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

// Loading placeholder shown while the distribution list is being detected
internal object WslNewConnectionContentViewClosure2x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            // The gap comes before the Row, so it separates the spinner row from whatever the
            // caller placed above it.
            Spacer(modifier = Modifier.height(24.dp))
            Row {
                Spinner()
                Spacer(modifier = Modifier.width(4.dp))
                UiText("Looking for WSL distributions…")
            }
        }
    }
}
