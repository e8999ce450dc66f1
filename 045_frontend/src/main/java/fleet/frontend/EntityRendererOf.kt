package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * Registers [renderer] for the entities of class [T]; the form of [entityRenderer] that takes the class from its type
 * argument.
 */
@ContributionPoint
inline fun <reified T : Entity> ContributionScope.entityRenderer(
  noinline renderer: @Composable ElnoviaContext.(T, RenderOptions) -> Unit,
) {
  entityRenderer(T::class, renderer)
}
