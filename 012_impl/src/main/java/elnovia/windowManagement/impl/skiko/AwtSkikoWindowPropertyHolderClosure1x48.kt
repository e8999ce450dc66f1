package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.TextInputOperations

internal class AwtSkikoWindowPropertyHolderClosure1x48(private val window: AwtSkikoWindow) : () -> PropertyPresence<Pair<Any, TextInputOperations>> {
  override fun invoke(): PropertyPresence<Pair<Any, TextInputOperations>> = PropertyPresence.ofNullable(window.layer.activeTextInput)
}
