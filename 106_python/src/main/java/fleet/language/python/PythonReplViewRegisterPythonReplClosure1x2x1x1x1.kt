package fleet.language.python

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class PythonReplViewRegisterPythonReplClosure1x2x1x1x1(
  private val entity: PythonConsoleEntity,
) : (ElnoviaContext, RenderOptions) -> Unit {
  /**
   * The render options are ignored; rendering depends only on the captured console entity.
   */
  override fun invoke(cx: ElnoviaContext, options: RenderOptions) {
    renderPythonReplView(cx, entity)
  }
}
