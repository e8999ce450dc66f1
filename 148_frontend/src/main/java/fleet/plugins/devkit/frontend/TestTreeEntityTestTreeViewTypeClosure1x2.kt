package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the test tree view; it has no entity of its own.
 */
internal class TestTreeEntityTestTreeViewTypeClosure1x2(
  private val viewType: ViewTypeBuilder<Unit>,
) : suspend (CoroutineScope, Unit) -> View<Unit>? {
  override suspend fun invoke(scope: CoroutineScope, location: Unit): View<Unit>? =
    viewType.View(TestTreeEntityTestTreeViewTypeClosure1x2x1)
}
