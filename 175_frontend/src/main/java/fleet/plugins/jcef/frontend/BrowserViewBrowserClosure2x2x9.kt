package fleet.plugins.jcef.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.frontend.ui.components.ActionMenuItem
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger

/**
 * Menu builder for the browser view, offering only the Copy action; the cast to ReadScope fails at
 * runtime if the given ElnoviaContext is not a ReadScope.
 */
internal object BrowserViewBrowserClosure2x2x9 : @Composable (ElnoviaContext, ActionContext) -> List<MenuItem> {
    @Composable override fun invoke(menu: ElnoviaContext, it: ActionContext): List<MenuItem> {
        return buildMenu((menu as ReadScope).ActionMenuItem(CommonTrigger.Copy, it))
    }
}
