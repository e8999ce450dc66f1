package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.SystemSelection

/** The desktop's selection (X11), or one private to this process elsewhere; made once, on the first request. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x20 : (Unit) -> SystemSelection? {
  private val systemSelection: SystemSelectionImpl by lazy(AwtSkikoWindowManagerSystemSelectionClosure2)

  override fun invoke(it: Unit): SystemSelection? = systemSelection
}
