/*
 * A composable function object that draws a one-item context menu, whose action passes its action
 * context to the captured build callback.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.runtime.Composable

import fleet.compose.theme.LocalTriggerToPreferredChord
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class PreviewOverlayUiStatusContextMenuClosure2(
  private val onBuildClicked: (ActionContext) -> Unit
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(iconPopupButton: ElnoviaContext) {
    // The description shows the chord bound to the refresh action; with no binding, the lookup
    // yields null and no description is given.
    val chord = iconPopupButton.getCurrent(LocalTriggerToPreferredChord)
    Menu(
      iconPopupButton,
      listOf(
        MenuItem.Action(
          "Build & Refresh",
          description = chord[ComposePreviewActionIds.refresh]?.presentableText(),
          action = { onBuildClicked(it) }
        )
      )
    )
  }
}
