/*
 * Lays out a column whose content is TextRtlColumnContent given a mixed Latin and Japanese
 * greeting. The same string is listed as the closure's captured value and passed to the content's
 * constructor.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal object TextTextExamplesClosure1x10: @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    val text = "Hello world こんにちは世界"
    elnovia.impl.Runtime.enterScope(context, 1441)
    context.Column(
      content = elnovia.impl.Runtime.closure(arrayOf<Any?>(text), TextRtlColumnContent(text))
    )
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(context)
  }
}
