/*
 * Builds a context menu holding one action that turns sticky lines off; both invocation arguments
 * are ignored, and a new list is built on every call.
 */
package fleet.frontend.stickyLinesView

import com.jetbrains.rhizomedb.Entity
import fleet.common.settings.changeLocal
import fleet.compose.theme.components.MenuItem
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class StickyLinesViewStickyLinesViewClosure1x2x1(private val pluginScope: PluginScope) : Function2<ElnoviaContext, ActionContext, List<MenuItem>> {
  override fun invoke(elnoviaContext: ElnoviaContext, actionContext: ActionContext): List<MenuItem> {
    return listOf(MenuItem.Action(title = "Disable Sticky Lines", action = {
      saga(pluginScope, *emptyArray<Entity>()) {
        changeLocal(EditorRenderingSettingsKeys.showStickyLines, false)
      }
    }))
  }
}
