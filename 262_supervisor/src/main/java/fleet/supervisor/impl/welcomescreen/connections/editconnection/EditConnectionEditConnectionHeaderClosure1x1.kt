/*
 * Header row for the edit-connection screen. It shows an optional back button, then a title built
 * from the host view model's title. The row scope is cast to ElnoviaContext to reach the themed
 * components, so any other scope throws.
 */
package fleet.supervisor.impl.welcomescreen.connections.editconnection

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.components.HeaderTitle
import fleet.supervisor.impl.welcomescreen.host.HostViewModel

import elnovia.ElnoviaContext

internal class EditConnectionEditConnectionHeaderClosure1x1(
  private val canGoBack: Boolean,
  private val hostViewModel: HostViewModel,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    val context = rowScope as ElnoviaContext
    // When the flag is false the button is omitted and the title starts at the row's beginning.
    if (canGoBack) {
      context.GhostButton(
        icon = IconKeys.arrowLeft,
        onClick = elnovia.impl.Runtime.closure(arrayOf<Any?>(), EditConnectionBackAction)
      )
    }
    // weight needs a RowScope receiver, hence with(rowScope), and lets the title fill whatever
    // width the button leaves.
    context.HeaderTitle(
      text = "Editing ${hostViewModel.title}",
      modifier = with(rowScope) { Modifier.weight(1f) }
    )
  }
}
