// Stands in for the Compose fork's PointerInputChange.positionOnScreen.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import java.awt.GraphicsEnvironment
import java.awt.MouseInfo

/** The pointer's position on the screen in pixels; the change's own position when the screen is not known. */
context(density: Density)
val PointerInputChange.positionOnScreen: Offset
  get() {
    val location = if (GraphicsEnvironment.isHeadless()) null else MouseInfo.getPointerInfo()?.location
    return if (location == null) position else Offset(location.x * density.density, location.y * density.density)
  }
