package fleet.frontend.actions

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope

/**
 * Adapts a PresenterScope into an IntentPresenterScope, delegating every PresenterScope member and
 * adding only intentCallback.
 */
class FleetActionsIntentDynamicPresenterScopeClosure1x1 internal constructor(private val delegate: PresenterScope) : IntentPresenterScope, PresenterScope by delegate {
  override fun intentCallback(pluginScope: PluginScope, block: PerformChangeScope.() -> Unit) {
    delegate.callback {
      // Started undispatched, so the change begins in the caller's thread before the first suspension.
      coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
        pluginScope.changeAsync {
          // The change scope wraps both the callback receiver and the change, so block can use
          // either.
          block(PerformChangeScopeImpl(this@callback, this))
        }.await()
      }
    }
  }
}
