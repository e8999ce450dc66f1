/*
 * Fills a row with a large primary sign-in button and, while a previous request's scope is still
 * active, a centred box after a 12 dp gap; the button's state combines the server text in its cell
 * with a URL-validity flag fixed at construction.
 */
package fleet.plugins.space.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.largePrimaryButtonStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

import elnovia.StateCell

internal class AddAccountDialogSignInToSpaceViewClosure3x3(
  private val server: StateCell<String>,
  private val isUrlValid: Boolean,
  private val previousRequest: StateCell<CoroutineScope>,
) : (RowScope) -> Unit {

  override fun invoke(row: RowScope) = with(row) {
    val serverText = read(server)
    // Null, empty or whitespace-only server text disables the button even when the URL flag is
    // true.
    val authenticateButtonEnabled = !serverText.isNullOrBlank() && isUrlValid

    val style: ButtonStyle = largePrimaryButtonStyle()
    Button(
      text = "Sign in to CodeCanvas\u2026",
      style = style,
      enabled = authenticateButtonEnabled,
      onClick = AddAccountDialogSignInToSpaceViewClosure3x3x1,
    )

    // Extra content is shown only while the previous request is still running
    val previousJob = read(previousRequest)
    // A null scope counts as inactive through the `== true` check, but a scope without a Job
    // reports active.
    if (previousJob?.isActive == true) {
      Spacer(Modifier.width(12.dp))

      Box(
        contentAlignment = Alignment.Center,
        content = AddAccountDialogSignInToSpaceViewClosure3x3x2,
      )
    }
  }
}
