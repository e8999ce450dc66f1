package fleet.compose.theme.components

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.windowManagement.impl.FakeWindow
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetActionManager
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlin.test.assertEquals

class ActionMenuItemRegisteredActionTest {
  // The editor's context menu lists Cut, Copy and Paste by their triggers; those actions are registered with the window's
  // action manager (not put into the context), and the entry looked in the context's actions alone: the entries were left out.
  @Test
  fun `a menu entry by trigger finds an action that the window's action manager offers`() {
    val copy = buildAction(ActionId("test/editor-copy"), "Copy") {
      shortcut(CommonTrigger.Copy)
      callback { }
    }
    val kernel = Transactor()
    kernel.changeBlocking {
      new(ActionEntity) {
        it[ActionEntity.actionAttr] = copy
        it[ActionEntity.identifierAttr] = copy.identifier
        it[ActionEntity.directShorcutsEnabledAttr] = true
      }
    }
    val context = ActionContext().put(CommonDataKeys.actionManager, FleetActionManager(FakeWindow(1L)))
    val item = asOf(kernel.lastKnownDb) { ActionMenuItem(actionId = CommonTrigger.Copy, context = context) }
    assertEquals("Copy", item?.text)
  }
}
