package elnovia.ui.core

import androidx.compose.foundation.layout.ColumnScope
import kotlin.Unit
import elnovia.ElnoviaContext

internal class LayoutNodeMetaMetaSubSectionViewClosure1x2(private val content: ElnoviaContext.() -> Unit) : Function1<ColumnScope, Unit> {
  override fun invoke(cx: ColumnScope) {
    // The cast assumes the column scope passed in is also a ElnoviaContext.
    content.invoke((cx as ElnoviaContext))
  }
}
