/*
 * Draws a new-file tab header by forwarding the captured tab, the header's tooltip text, and the
 * closing policy and header state supplied by the caller to newFileTabHeaderView inside the given
 * renderer context.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.ViewHeaderBuilder
import elnovia.ElnoviaContext

internal class NewFileTabViewNewFileTabExtClosure1x1x2x1x4x1(
  private val tabEntity: NewFileTabEntity,
  private val viewHandle: ViewHandle<NewFileViewLocation>,
  private val header: ViewHeaderBuilder,
) : @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
  @Composable
  override fun invoke(renderer: ElnoviaContext, state: ViewHeaderState, active: Boolean, closingPolicy: ViewClosingPolicy) {
    with(renderer) {
      // The view entity is read from the handle on every call, the icon comes from the tab's file
      // address, and the active flag is not used.
      newFileTabHeaderView(
        tab = tabEntity,
        viewEntity = viewHandle.get(),
        icon = fileIcon(tabEntity.fileAddress),
        tooltipText = header.tooltipText,
        closingPolicy = closingPolicy,
        state = state,
      )
    }
  }
}
