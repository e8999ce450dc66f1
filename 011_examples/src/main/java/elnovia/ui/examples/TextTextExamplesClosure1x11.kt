/*
 * Places TextAccentColumnContent in a column. The closure captures no values, since that object
 * holds no fields and its strings are fixed.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal object TextTextExamplesClosure1x11: @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(context, 1444)
    context.Column(
      content = elnovia.impl.Runtime.closure(arrayOf<Any?>(), TextAccentColumnContent)
    )
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(context)
  }
}
