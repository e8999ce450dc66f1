package elnovia.windowManagement.impl.skiko

/** The scale of the last drawn frame, or the layer's before the first one. */
internal class AwtSkikoWindowPropertyHolderClosure1x20(private val window: AwtSkikoWindow) : () -> Float {
  override fun invoke(): Float = window.latestScale ?: window.layer.contentScale
}
