/*
 * Composable closure that renders a menu in the captured context. It collects the current action
 * context from the collector and passes it to builder to get the menu's items.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GitBranchesPopupBranchItemCellClosure1x2x1(
	private val thisWithModifier: ElnoviaContext,
	private val builder: @Composable (actionContext: ActionContext) -> List<MenuItem>,
	private val actionContextCollector: ActionContextCollector,
) : @Composable () -> Unit {
	@Composable override fun invoke() {
		// The collector is called each time this closure runs, so the menu is built from the
		// latest action context.
		thisWithModifier.Menu(builder(actionContextCollector.collectActionContext()))
	}
}
