package fleet.frontend.editor.typing

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class TypingAssistsBuilderTest {
  private val builder = assists {
    char("braces") {
      inputFilter = "({["
      priority = TypingAssistsPriority.LOW
      condition(equals("ij_auto_close_brace", or("true", null)))
    }
    char("any") {}
    enter("enter") {}
    backspace("backspace") {}
  }

  @Test
  fun `each assist is kept under the trigger of its kind`() {
    val byName = builder.build().associateBy { it.name }
    assertEquals(TypingAssistTrigger.Chars("({["), byName.getValue("braces").trigger)
    assertEquals(TypingAssistTrigger.Enter, byName.getValue("enter").trigger)
    assertEquals(TypingAssistTrigger.Backspace, byName.getValue("backspace").trigger)
    assertEquals(listOf("braces", "any"), builder.build { it is TypingAssistTrigger.Chars }.map { it.name })
  }

  @Test
  fun `a char assist answers only to the characters of its filter, an empty filter to all`() {
    val byName = builder.build().associateBy { it.name }
    assertTrue(byName.getValue("braces").trigger.accepts('('))
    assertFalse(byName.getValue("braces").trigger.accepts('x'))
    assertTrue(byName.getValue("any").trigger.accepts('x'))
    assertFalse(TypingAssistTrigger.Enter.accepts('\n'))
  }

  @Test
  fun `a condition lists the accepted values of a setting, null standing for unset`() {
    val braces = builder.build().single { it.name == "braces" }
    assertEquals(listOf(SettingsCondition("ij_auto_close_brace", listOf("true", null))), braces.conditions)
    assertEquals(TypingAssistsPriority.LOW, braces.priority)
  }
}
