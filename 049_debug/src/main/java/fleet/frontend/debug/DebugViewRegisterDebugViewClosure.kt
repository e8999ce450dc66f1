/*
 * Configures the Debug tool view type and returns the handler that opens its views. Name, icon,
 * default position and default location are set once per invoke. The lambda given to viewType.Open
 * runs on each open: it creates a DebugViewEntity in a change transaction, then builds a View
 * around it with layout id, closing policy, navigation support and renderer all bound to that
 * entity.
 */
package fleet.frontend.debug

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.kernel.change
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.impl.Runtime
import elnovia.model.components.TreeState
import elnovia.ui.components.list.ListState

internal object DebugViewRegisterDebugViewClosure : (ViewTypeBuilder<DebugViewLocation>) -> Open<DebugViewLocation> {

  override fun invoke(viewType: ViewTypeBuilder<DebugViewLocation>): Open<DebugViewLocation> {
    viewType.displayName = "Debug"
    viewType.icon = IconKeys.debugger
    viewType.defaultPosition = ToolPosition.RightPanel

    viewType.defaultLocation(DebugViewRegisterDebugViewClosure1x1)

    return viewType.Open { _ ->

      // Every opened view gets its own entity holding the list and tree states.
      val entity = change {
        new(DebugViewEntity) {
          // Both states start with a null first argument and an empty persistent set.
          it.set(DebugViewEntity.processesListStateAttr, ListState(null, persistentHashSetOf()))
          it.set(DebugViewEntity.threadsTreeStateAttr, TreeState(null, persistentHashSetOf()))
        }
      }

      // The shared layout id comes from the class name alone, so every Debug view gets the same
      // id.
      viewType.View(entity) { viewHandle ->
        sharedLayoutId = SharedLayoutId(DebugViewEntity::class.toString())

        this.setupToolClosingPolicy()

        navigationSupport(DebugViewRegisterDebugViewClosure1x2x1x1(entity))

        Renderer(Runtime.closure(arrayOf(entity, viewHandle), DebugViewRegisterDebugViewClosure1x2x1x2(entity, viewHandle)))
      }
    }
  }
}
