package fleet.compose.theme

import kotlin.jvm.JvmInline

import elnovia.DebugLocation
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.markTestSubtree

@JvmInline
private value class MarkTestSubtreeModifier(
  private val id: String,
) : ElnoviaModifier {
  /**
   * Wraps the content so the whole subtree is marked with the given test id.
   */
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    markTestSubtree(id, content)
  }
}
