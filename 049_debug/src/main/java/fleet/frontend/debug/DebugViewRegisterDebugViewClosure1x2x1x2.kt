/*
 * Draws the given debug view entity with renderDebugViewEntity, passing the location that
 * handle.get() returns during this composition.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewHandle

import elnovia.ElnoviaContext

internal class DebugViewRegisterDebugViewClosure1x2x1x2(
  private val entity: DebugViewEntity,
  private val handle: ViewHandle<DebugViewLocation>,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, options: RenderOptions) {
    context.renderDebugViewEntity(entity, handle.get())
  }
}
