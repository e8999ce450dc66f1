/*
 * Appends typed test data or a test subtree marker id to a modifier chain.
 */
package fleet.compose.theme

import androidx.compose.ui.Modifier

public fun <T : Any> Modifier.testData(
  key: TestDataKey<T>,
  value: T,
): Modifier = then(TestDataModifier(key, value))

public fun Modifier.markTestSubtree(
  id: String,
): Modifier = then(MarkTestSubtreeModifier(id))
