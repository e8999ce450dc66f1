/*
 * Composable renderer that holds one console entity and draws the Python REPL view for it in the
 * context it is invoked with.
 */
package fleet.language.python

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class PythonReplViewRegisterPythonReplClosure1x2x1x1x1(
  private val entity: PythonConsoleEntity,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, options: RenderOptions) {
    cx.renderPythonReplView(entity)
  }
}
