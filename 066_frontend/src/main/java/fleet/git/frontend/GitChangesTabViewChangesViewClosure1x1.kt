/*
 * Composable callback that reads the single changes-view settings entity and renders the commit
 * view for the given tab and plugin scope with it.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitChangesTabViewChangesViewClosure1x1(
  private val pluginScope: PluginScope,
  private val tab: GitChangesTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope:  ElnoviaContext) {
      ChangesViewSettingsEntity.single().let { settings ->
          scope.commitView(pluginScope, tab, settings)
      }
  }
}
