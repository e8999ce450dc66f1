/*
 * Computes an OS-specific pair of floats from the window's custom title bar height, or an empty
 * presence when that height is null.
 */
package elnovia.windowManagement.impl

import fleet.util.os.Os
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.ofNullable

internal class FakeWindowPropertyHolderClosure1x24(private val window: FakeWindow) : () -> PropertyPresence<Pair<Float, Float>> {
  override fun invoke(): PropertyPresence<Pair<Float, Float>> {
    return PropertyPresence.ofNullable(window.customTitleBarHeight?.toFloat()?.let { height ->
      val relativeHeight = height / 34f
      when (Os.type) {
        Os.Type.Linux -> 0f to 126f * relativeHeight
        // macOS adds the unscaled height to 40 in the first value.
        Os.Type.MacOS -> 40f + height to 0f
        Os.Type.Windows -> 0f to 46f * relativeHeight
        Os.Type.Unknown -> 0f to 0f
      }
    })
  }
}
