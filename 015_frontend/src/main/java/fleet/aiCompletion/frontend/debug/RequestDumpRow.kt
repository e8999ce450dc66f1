/*
 * Draws the header row of a request section. A semibold label comes first, then a spacer that
 * takes the free width and pushes two ghost icon buttons to the row's end. The toggle button is
 * bound to the showRawRequest cell that is passed in. The copy button puts the request string on
 * the clipboard. Other code that reads the same cell decides whether the dump is shown.
 */
package fleet.aiCompletion.frontend.debug

import elnovia.read
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.StateCell
import elnovia.set
import elnovia.windowManagement.api.WindowManager

internal class RequestDumpRow(
  private val showRawRequest: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val windowManager: WindowManager,
  private val request: String,
) : @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(row: RowScope) {
    with(row) {
      UiText("Request", textStyle = TextStyleKeys.defaultSemiBold)
      // weight(1f) gives all leftover space to this spacer, which keeps the buttons right-aligned.
      Spacer(Modifier.weight(1f))
      withTooltip("Show Dump") {
        // The selected look reads the cell, and the click writes its negation back. Each click
        // flips the value, for example false to true.
        ToggleButton(IconKeys.symbols, style = ghostToggleButtonStyle(), selected = read(showRawRequest)) {
          showRawRequest.set(!read(showRawRequest))
        }
      }
      withTooltip("Copy Dump") {
        Button(icon = IconKeys.copy, style = ghostButtonStyle()) {
          // The clipboard write runs in a saga launched on the plugin scope instead of in the
          // click callback. It copies the request string given at construction.
          pluginScope.saga {
            windowManager.putToClipboard(request)
          }
        }
      }
    }
  }
}
