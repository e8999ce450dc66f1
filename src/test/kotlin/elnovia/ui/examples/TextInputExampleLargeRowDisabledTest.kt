package elnovia.ui.examples

import kotlin.test.Test
import kotlin.test.assertFalse

class TextInputExampleLargeRowDisabledTest {
  @Test
  fun `the large row's disabled example starts with disabled input data`() {
    assertFalse(TextInputExampleLargeRowDisabledState().enabled)
  }
}
