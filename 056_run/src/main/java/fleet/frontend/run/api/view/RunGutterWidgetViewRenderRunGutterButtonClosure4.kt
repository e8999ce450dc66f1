/*
 * Composable body that draws the gutter button's popup from a state cell: it draws nothing for
 * null, a menu of run actions for a group, or a run chooser otherwise.
 */
package fleet.frontend.run.api.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import fleet.compose.theme.components.Menu
import fleet.compose.theme.getDefaultPopupModifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

internal class RunGutterWidgetViewRenderRunGutterButtonClosure4(
  private val uiPopupElementsState: StateCell<UiPopupElements?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      val uiPopupElements = read(uiPopupElementsState)
      if (uiPopupElements != null) {
        when (uiPopupElements) {
          is UiPopupElements.GroupMenu -> {
            // Each action becomes one menu item, and the group's withDebug flag is passed both as
            // the run mode and to the name provider, so labels follow the mode.
            Menu(uiPopupElements.actions.map {
              runMenuItemAction(it.runConfigEntity,
                                uiPopupElements.withDebug,
                                it.nameProvider(uiPopupElements.withDebug),
                                it.enabled,
                                null,
                                null,
                                it.beforeRunConfigNode)
            })
          }
          is UiPopupElements.RunChooser -> {
            // The chooser is drawn with the default popup modifier, and its hover pointer is set
            // to the default icon.
            withModifier(getDefaultPopupModifier().pointerHoverIcon(PointerIcon.Default)) { chooser ->
              chooser.runChooser(uiPopupElements.elements)
            }
          }
        }
      }
    }
  }
}
