/*
 * Composable popup content that renders the settings context menu inside the context it receives.
 * It passes along the captured keymap changer and action context collector.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector

import elnovia.ElnoviaContext

internal class KeymapTabEntityKeymapSettingsButtonClosure1x1(
  private val keymapChanger: JsonKeymapChanger,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    with(withCloseablePopup) {
      settingsContextMenu(
        keymapChanger = keymapChanger,
        actionContextCollector = actionContextCollector
      )
    }
  }
}
