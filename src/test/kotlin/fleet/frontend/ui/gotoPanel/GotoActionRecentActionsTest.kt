package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Database
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import fleet.frontend.FrontendPlugin
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GotoActionRecentActionsTest {
  @Test
  fun `an action run several times in a row keeps the other recent actions`() {
    val other = buildAction(ActionId("test/other"), "Other Action") { callback { } }
    val again = buildAction(ActionId("test/again"), "Again Action") { callback { } }
    val context = ActionContext().put(CommonDataKeys.contextActions, other).put(CommonDataKeys.contextActions, again)
    val db = Database()
    db.change {
      addRecentAction(other, context)
      repeat(10) { addRecentAction(again, context) }
    }
    val (recent, _) = db.read {
      getActions(PluginScope(FrontendPlugin, EmptyCoroutineContext), context) { true }(GotoMatcher(""))
    }
    assertEquals(setOf("Again Action", "Other Action"), recent.map { it.presentation.name }.toSet())
  }
}
