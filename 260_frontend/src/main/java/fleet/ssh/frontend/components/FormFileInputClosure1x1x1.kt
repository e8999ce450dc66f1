/*
 * Supplies a composable that draws a small ghost button with the folder icon; a click runs
 * FormFileInputClosure1x1x1x1, built from the same plugin scope, window and text input model.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.SmallGhostButton
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel

internal class FormFileInputClosure1x1x1(private val pluginScope: PluginScope, private val window: WindowEntity, private val file: TextInputModel) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The parameter is the Elnovia context that SmallGhostButton renders into.
   */
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    // The constructor values pass through unchanged, so the click handler works on this same input
    // model.
    withTooltip.SmallGhostButton(
      iconKey = IconKeys.folder,
      onClick = FormFileInputClosure1x1x1x1(pluginScope, window, file)
    )
  }
}
