/*
 * Composable body for the edit-connection detail pane. It always draws a detail title whose
 * leading content comes from a nested closure. When a renderer can be reached, it then adds a
 * vertically scrolling area with a second nested closure as its content. Each nested closure is
 * wrapped by Runtime.closure and keyed by the same values passed to its constructor.
 */
package fleet.supervisor.impl.welcomescreen.connections.editconnection

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier

import fleet.compose.theme.layout.outset
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.impl.welcomescreen.host.HostViewModel

import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.hoverScrollBarThickness

internal class EditConnectionEditConnectionClosure1x1(
  private val hostViewModel: HostViewModel,
  private val canGoBack: Boolean,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(detailScope: ColumnScope) {
    // The cast requires the detail scope to also be a ElnoviaContext; any other ColumnScope throws
    // ClassCastException.
    val context = detailScope as ElnoviaContext
    // closures are keyed by the values they capture
    context.WelcomeScreenDetailTitle(leadingContent = elnovia.impl.Runtime.closure(
      arrayOf(hostViewModel, canGoBack),
      EditConnectionEditConnectionClosure1x1x1(hostViewModel, canGoBack)
    ))
    // Each early return leaves only the title on screen, with no scroll area, when the supervisor,
    // its nested supervisor or the edit-connection renderer is null.
    val supervisor = hostViewModel.supervisor ?: return
    val hostSupervisor = supervisor.supervisor ?: return
    val renderer = hostSupervisor.editConnectionRenderer ?: return
    // The content closure's key lists renderer, view model and nested supervisor, the three values
    // it captures.
    context.scroll(
      direction = ScrollDirection.VERTICAL,
      modifier = Modifier.outset(context.hoverScrollBarThickness()),
      content = elnovia.impl.Runtime.closure(
        arrayOf(renderer, hostViewModel, hostSupervisor),
        EditConnectionEditConnectionClosure1x1x2(renderer, hostViewModel, hostSupervisor)
      ),
    )
  }
}
