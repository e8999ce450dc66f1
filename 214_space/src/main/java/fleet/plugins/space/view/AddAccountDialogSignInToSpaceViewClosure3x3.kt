/*
 * Draws the sign-in row of the add-account dialog: a primary button and, while a login runs, a
 * loading indicator. Clicking the button performs the Confirm trigger, which is the shortcut the
 * sign-in action is bound to. The row reads the server cell and previousRequest reactively, so it
 * redraws when either changes.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ElnoviaRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largePrimaryButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.performAction

internal class AddAccountDialogSignInToSpaceViewClosure3x3(
  private val context: ElnoviaContext,
  private val server: StateCell<String?>,
  private val isUrlValid: Boolean,
  private val previousRequest: StateCell<CoroutineScope?>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // The row of the dialog's view: its layout scope, with the view's context.
    val row = ElnoviaRowScope(context, rowScope)
    val serverUrl = row.read(server)
    // A null or blank URL such as " " disables the button, even though the validity check counts
    // null as valid.
    val buttonEnabled = !serverUrl.isNullOrBlank() && isUrlValid
    row.Button(text = "Sign in to CodeCanvas…",
               onClick = { performAction(actionContext, CommonTrigger.Confirm) },
               style = row.largePrimaryButtonStyle(),
               enabled = buttonEnabled)

    val prev = row.read(previousRequest)
    // The stored scope is active only while the login call runs, so the indicator disappears once
    // the login ends.
    if (prev?.isActive == true) {
      row.Spacer(Modifier.width(12.dp))
      row.Box(contentAlignment = Alignment.Center) {
        row.loading("Waiting for login in browser…")
      }
    }
  }
}
