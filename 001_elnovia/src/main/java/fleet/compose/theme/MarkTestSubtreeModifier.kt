/*
 * Modifier that wraps content so that it renders inside markTestSubtree, tagged with the given id.
 */
package fleet.compose.theme

import androidx.compose.runtime.Composable
import kotlin.jvm.JvmInline

import elnovia.DebugLocation
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.markTestSubtree

@JvmInline
internal value class MarkTestSubtreeModifier(
  private val id: String,
) : ElnoviaModifier {
  /**
   * The returned lambda ignores debugLocation and passes the original content through unchanged.
   */
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit = {
    markTestSubtree(id, content)
  }
}
