package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlin.test.assertEquals

class RevealInActionsOfEitherTagTest {
  // The files tree's "Open In" submenu (and the Open In panel) list the reveal actions of the context: each carries the
  // internal or the external tag, and none was listed while both tags were required of one action.
  @Test
  fun `the reveal actions of either tag are listed, internal ones first`() {
    val browser = buildAction(ActionId("test/show-in-browser"), "Open in Browser") {
      tags(REVEAL_IN_EXTERNAL_ACTION_TAG)
      callback { }
    }
    val files = buildAction(ActionId("test/show-in-files"), "Show in Files") {
      tags(REVEAL_IN_INTERNAL_ACTION_TAG)
      callback { }
    }
    val context = ActionContext().put(CommonDataKeys.contextActions, browser).put(CommonDataKeys.contextActions, files)
    val listed = asOf(Transactor().lastKnownDb) { collectRevealInActions(context) }
    assertEquals(listOf("Files", "Browser"), listed.map { it.third })
  }
}
