/*
 * Fills a RowScope supplied by the caller with an empty-result message followed by a help link,
 * separated by 4dp; it opens no Row itself, so alignment comes from the caller.
 */
package fleet.wsl.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ui.text.WebLink

internal object WslNewConnectionContentViewClosure2x2 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    with(scope) {
      UiText("No WSL distributions found")
      Spacer(modifier = Modifier.width(4.dp))
      WebLink("https://www.jetbrains.com/help/fleet/wsl.html", "How to configure WSL")
    }
  }
}
