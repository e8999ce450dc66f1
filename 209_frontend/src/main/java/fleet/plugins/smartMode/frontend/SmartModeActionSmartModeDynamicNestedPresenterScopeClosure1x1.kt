package fleet.plugins.smartMode.frontend

import elnovia.model.PerformScope
import elnovia.model.PresenterScope

/**
 * Presenter scope that delegates everything to the enclosing [dynamic] scope,
 * wrapping every registered callback before passing it on.
 */
class SmartModeActionSmartModeDynamicNestedPresenterScopeClosure1x1 internal constructor(private val dynamic: PresenterScope) : PresenterScope by dynamic {
  /**
   * Overrides the delegated callback so registrations go through the wrapper; without this
   * override, `by dynamic` would register the block unwrapped.
   */
  override fun callback(block: PerformScope.() -> Unit) {
    // The wrapper receives both the enclosing scope and the original block.
    dynamic.callback(SmartModeActionSmartModeDynamicNestedPresenterScopeCallbackClosure1x1x1(dynamic, block))
  }
}
