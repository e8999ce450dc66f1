package elnovia.windowManagement.impl.skiko

internal class AwtSkikoWindowPropertyHolderClosure1x16(private val window: AwtSkikoWindow) : () -> List<ByteArray> {
  override fun invoke(): List<ByteArray> = window.icons
}
