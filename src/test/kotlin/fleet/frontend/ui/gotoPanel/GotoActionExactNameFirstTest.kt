package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import fleet.frontend.FrontendPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GotoActionExactNameFirstTest {
  // Typing an action's whole name in the Actions popup put an action found only by an alias (its name's degree is
  // Int.MIN_VALUE, whose negation is itself) above it, so Enter ran the other one.
  @Test
  fun `the action named as typed comes before one found only by an alias`() {
    val ssh = buildAction(ActionId("test/connect-ssh"), "Connect to SSH\u2026") { callback { } }
    val docker = buildAction(ActionId("test/docker-ssh"), "Docker: SSH Connection Settings\u2026") {
      nameAliases("Connect to Docker over SSH")
      callback { }
    }
    val context = ActionContext().put(CommonDataKeys.contextActions, docker).put(CommonDataKeys.contextActions, ssh)
    val (_, all) = asOf(Transactor().lastKnownDb) {
      getActions(PluginScope(FrontendPlugin, EmptyCoroutineContext), context) { true }(GotoMatcher("Connect to SSH"))
    }
    assertEquals(listOf("Connect to SSH\u2026", "Docker: SSH Connection Settings\u2026"), all.map { it.presentation.name })
  }
}
