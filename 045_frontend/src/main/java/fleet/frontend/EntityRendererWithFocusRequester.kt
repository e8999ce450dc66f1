@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import kotlin.reflect.KClass

/**
 * The form of [entityRenderer] whose renderer takes only the focus requester of the [RenderOptions]; a renderer
 * lambda that does not name its parameter types goes to the [RenderOptions] form.
 */
@JvmName("entityRendererWithFocusRequester")
@kotlin.internal.LowPriorityInOverloadResolution
@ContributionPoint
fun <T : Entity> ContributionScope.entityRenderer(
  entityClass: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T, FocusRequester) -> Unit,
) {
  entityRenderer(entityClass, EntityRendererWithFocusRequesterClosure(renderer))
}

internal class EntityRendererWithFocusRequesterClosure<T>(
  private val renderer: @Composable ElnoviaContext.(T, FocusRequester) -> Unit,
) : @Composable (ElnoviaContext, T, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: T, renderOptions: RenderOptions) {
    renderer(context, entity, renderOptions.focusRequester)
  }
}
