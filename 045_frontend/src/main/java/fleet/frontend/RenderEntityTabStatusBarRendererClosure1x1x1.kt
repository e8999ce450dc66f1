package fleet.frontend

import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext

internal class RenderEntityTabStatusBarRendererClosure1x1x1<T>(
  private val renderer: Function2<ElnoviaContext, T, Unit>,
  private val tab: Entity,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    // The tab is cast to T unchecked; a mismatched tab fails only where the renderer uses it.
    renderer.invoke(context, uncheckedCast(tab))
  }
}
