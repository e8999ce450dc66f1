package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicReference

internal class AwtSkikoWindowPropertyHolderClosure1x40(private val customDecorationWarningLogged: AtomicReference<Boolean?>, private val window: AwtSkikoWindow) : (Float) -> Unit {
  override fun invoke(it: Float) {
    window.updateCustomTitleBar(customDecorationWarningLogged, it)
  }
}
