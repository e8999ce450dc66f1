package fleet.compose.theme.components.checkbox

import kotlin.test.Test
import kotlin.test.assertEquals

class CheckboxStateTest {
  @Test
  fun partialBecomesCheckedAndCheckedClears() {
    assertEquals(CheckboxState.Checked, CheckboxState.Partial.toggle())
    assertEquals(CheckboxState.Unchecked, CheckboxState.Checked.toggle())
  }
}
