package elnovia.model

import kotlin.test.Test
import kotlin.test.assertEquals

class ActionTest {
  private fun action(id: String, shortcut: CommonTrigger, onPerform: () -> Propagate) = Action(
    identifier = ActionId(id),
    defaultPresentation = ActionPresentation(id),
    shortcuts = setOf(shortcut),
    presenter = Action.InternalPresenter { _ ->
      Action.InternalPerform.youDecide(ActionPresentation(id)) { onPerform() }
    },
  )

  @Test
  fun registeredHandlerRunsWhenTriggered() {
    val performed = mutableListOf<String>()
    val context = ActionContext()
      .put(CommonDataKeys.contextActions, action("copy", CommonTrigger.Copy) { performed += "copy"; Propagate.STOP })
      .put(CommonDataKeys.contextActions, action("cut", CommonTrigger.Cut) { performed += "cut"; Propagate.STOP })

    assertEquals(Propagate.STOP, context.performAction(CommonTrigger.Copy))
    assertEquals(listOf("copy"), performed)
    assertEquals(Propagate.STOP, context.performAction(ActionId("cut")))
    assertEquals(listOf("copy", "cut"), performed)
  }

  @Test
  fun deeperHandlerRunsFirstAndCanStopTheOuterOne() {
    val performed = mutableListOf<String>()
    val context = ActionContext()
      .put(CommonDataKeys.contextActions, action("outer", CommonTrigger.Paste) { performed += "outer"; Propagate.STOP })
      .put(CommonDataKeys.contextActions, action("inner", CommonTrigger.Paste) { performed += "inner"; Propagate.CONTINUE })

    assertEquals(Propagate.STOP, context.performAction(CommonTrigger.Paste))
    assertEquals(listOf("inner", "outer"), performed)
  }

  @Test
  fun untriggeredContextContinues() {
    assertEquals(Propagate.CONTINUE, ActionContext().performAction(CommonTrigger.Find))
  }
}
