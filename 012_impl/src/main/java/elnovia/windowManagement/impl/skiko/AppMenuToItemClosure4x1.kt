package elnovia.windowManagement.impl.skiko

internal class AppMenuToItemClosure4x1(private val callbacks: Map<Long, () -> Unit>) : (Long) -> Unit {
  override fun invoke(callbackId: Long) {
    callbacks[callbackId]?.invoke()
  }
}
