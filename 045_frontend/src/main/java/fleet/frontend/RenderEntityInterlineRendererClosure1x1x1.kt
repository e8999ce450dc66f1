package fleet.frontend

import andel.lines.Interline
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

/**
 * Captures the interline and editor data up front so rendering needs only the context; no plugin
 * scope is applied here.
 */
internal class RenderEntityInterlineRendererClosure1x1x1(
  private val renderer: Function3<ElnoviaContext, Any, fleet.util.openmap.BoundedOpenMap<*, *>, Unit>,
  private val interline: Interline,
  private val editorData: BoundedOpenMap<*, *>,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    renderer(context, interline.uncheckedCast(), editorData)
  }
}
