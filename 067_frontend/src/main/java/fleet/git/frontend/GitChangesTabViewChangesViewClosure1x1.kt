/*
 * Renders the commit view for the given tab, using the settings entity returned by
 * ChangesViewSettingsEntity.single().
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitChangesTabViewChangesViewClosure1x1(
  private val pluginScope: PluginScope,
  private val tab: GitChangesTabEntity
) : (ElnoviaContext) -> Unit{
  override fun invoke(renderer: ElnoviaContext) {
    renderer.commitView(pluginScope, tab, ChangesViewSettingsEntity.single())
  }
}
