/*
 * Builds the action row for a Space account: a Browse button and a Log Out button, separated by a
 * 12 dp gap. Each button's press handler is a separate closure object. The Browse handler captures
 * the window manager and account. The Log Out handler captures the plugin scope and account.
 */
package fleet.plugins.space.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.SpaceAccount
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.WindowManager

internal class SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x2(
  private val windowManager: WindowManager,
  private val account: SpaceAccount,
  private val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // The cast assumes the row scope passed in is also a ElnoviaContext; any other scope throws
    // ClassCastException here.
    with(rowScope as ElnoviaContext) {
      // The handler objects are created anew on every invocation, so each one holds only the
      // values captured by this closure.
      Button(text = "Browse", onPress = SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x2x1(windowManager, account))
      Spacer(Modifier.width(12.dp))
      Button(text = "Log Out", onPress = SpaceWorkspaceListViewSpaceWorkspaceListViewClosure1x2x2(pluginScope, account))
    }
  }
}
