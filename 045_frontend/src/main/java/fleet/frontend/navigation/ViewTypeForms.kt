package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import elnovia.model.ThemeKey
import fleet.frontend.settings.composeOnce
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.KSerializer

/**
 * [viewType] for callers that name the state's serializer [location] and the view type's builder [dsl].
 * [noClash] only tells this form from the one that names them serializer and builder; pass nothing for it.
 */
@ContributionPoint
fun <T : Any> ContributionScope.viewType(
  viewTypeId: ViewTypeId<T>,
  vararg noClash: Unit,
  location: KSerializer<T>,
  dsl: ViewTypeBuilder<T>.() -> Open<T>,
) {
  viewType(viewTypeId = viewTypeId, serializer = location, builder = dsl)
}

/** Sets the icon that the headers of this type's views show until their own header sets one. */
fun ViewTypeBuilder<*>.setIcon(icon: ThemeKey<String>?) {
  this.icon = icon
}

/**
 * [ViewTypeBuilder.View] for a builder written as a composable function: it runs once when the view is built, composed
 * on the spot (it emits nothing; it only tells the [ViewBuilder] what the view has), and its renderer is the view's.
 */
fun <T : Any> ViewTypeBuilder<*>.View(builder: @Composable ViewBuilder<T>.(ViewHandle<T>) -> Renderer): View<T> =
  View<T> { viewHandle -> composeViewBuilder(this, viewHandle, builder) }

/** [ViewTypeBuilder.View] bound to [entity], for a builder written as a composable function (see the form above). */
fun <T : Any, E : Entity> ViewTypeBuilder<*>.View(
  entity: E,
  builder: @Composable ViewBuilder<T>.(ViewHandle<T>) -> Renderer,
): View<T> =
  View<T, E>(entity) { viewHandle -> composeViewBuilder(this, viewHandle, builder) }

private fun <T : Any> composeViewBuilder(
  viewBuilder: ViewBuilder<T>,
  viewHandle: ViewHandle<T>,
  builder: @Composable ViewBuilder<T>.(ViewHandle<T>) -> Renderer,
): Renderer {
  var renderer: Renderer? = null
  composeOnce { renderer = viewBuilder.builder(viewHandle) }
  return checkNotNull(renderer) { "the view builder gave no renderer" }
}
