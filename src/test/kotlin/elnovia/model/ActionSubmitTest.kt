package elnovia.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class ActionSubmitTest {
  @Test
  fun anActionBuiltFromAPerformBlockRunsItWhenPresented() {
    var performed = false
    val action = Action(
      id = ActionId("test.action"),
      presentation = ActionPresentation("Test"),
      triggers = setOf(CommonTrigger.Confirm),
    ) { performed = true; Propagate.STOP }
    assertEquals(setOf(CommonTrigger.Confirm), action.shortcuts)
    val perform = action.presenter.present(ActionContext())
    assertIs<Action.InternalPerform.Enabled>(perform)
    assertEquals(Propagate.STOP, perform.perform(CoroutineScope(Dispatchers.Unconfined)))
    assertEquals(true, performed)
  }
}
