/*
 * Wraps content so that the key and value are recorded as test data in the context before the
 * content itself is composed.
 */
package fleet.compose.theme

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.testData

internal class TestDataModifier<T : Any>(
  private val key: TestDataKey<T>,
  private val value: T,
) : ElnoviaModifier {
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: elnovia.DebugLocation): @Composable ElnoviaContext.() -> Unit = @OptOutFromScopes {
    testData(key, value)
    content()
  }
}
