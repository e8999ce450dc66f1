/*
 * Open step for the console view type: in a coroutine it commits a change that creates the entity,
 * then asks the stored builder for a view bound to that entity.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class RegisterDebugConsoleOpen(
  private val viewType: ViewTypeBuilder<Unit>,
) : suspend (CoroutineScope, Unit) -> View<Unit> {
  override suspend fun invoke(coroutineScope: CoroutineScope, unit: Unit): View<Unit> {
    // Each opened console gets its own entity holding the list state.
    val entity = change(RegisterDebugConsoleEntityCreator)
    return viewType.View(entity, RegisterDebugConsoleView(entity))
  }
}
