package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal object TextTextExamplesClosure1x11: (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(context, 1444)
    context.Column(
      content = elnovia.impl.Runtime.closure(arrayOf<Any?>(), TextAccentColumnContent)
    )
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(context)
  }
}
