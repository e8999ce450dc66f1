/*
 * Shows, in the left group of the status bar, the Vim keys typed but not yet handled. render draws
 * nothing unless emulation is enabled, showcmd display is on and pending keys exist; the private
 * composable then keeps only their tail.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.runtime.Composable

import com.maddyhome.idea.vim.api.injector

import fleet.common.document.EditorEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.plugins.vim.frontend.fleet
import fleet.plugins.vim.frontend.vimEmulationEnabled

import elnovia.ElnoviaContext

internal class ShowCmdWidget : StatusBarWidget {
  override val id: String = "vim-unhandled-keys"
  override val widgetGroup: WidgetGroup = WidgetGroup.LEFT

  @Composable
  override fun ElnoviaContext.render(editorEntity: EditorEntity?) {
    val elnoviaContext = this
    val vimEnabled: Boolean = querySettingsKey(vimEmulationEnabled, null)
    if (!vimEnabled) return

    val vimState = injector.fleet().vimState
    if (!vimState.showCmdUI) return

    // A null key string means nothing is pending, so nothing is drawn.
    val unhandledKeys = vimState.unhandledKeysUI ?: return
    elnoviaContext.ShowCmdWidget(unhandledKeys)
  }

  override val placementRequests: Set<WidgetPlacement> = emptySet()

  @Composable
  private fun ElnoviaContext.ShowCmdWidget(content: String) {
    // Only the last 10 keys are shown, prefixed with an ellipsis when cut.
    val elidedContent = if (content.length <= 10) {
      // Exactly 10 characters pass unchanged; 11 become an ellipsis plus the last 10, so 11
      // characters are shown.
      content
    }
    else {
      "…${content.takeLast(10)}"
    }
    UiText(elidedContent,
           color = theme[ThemeKeys.textPrimary],
           spec = vimWidgetTextSpec())
  }
}
