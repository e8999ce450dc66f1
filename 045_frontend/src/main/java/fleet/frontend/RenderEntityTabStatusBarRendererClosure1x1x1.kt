/*
 * Captures a tab entity and passes it, cast to T, to a renderer that takes only the context.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext

internal class RenderEntityTabStatusBarRendererClosure1x1x1<T>(
  private val renderer: @Composable (ElnoviaContext, T) -> Unit,
  private val tab: Entity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Nothing here checks that tab is actually a T.
    renderer.invoke(context, uncheckedCast(tab))
  }
}
