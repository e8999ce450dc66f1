/*
 * A placeholder AWT component whose screen location is always the origin (0, 0).
 */
package fleet.plugins.jcef.frontend

import java.awt.Component
import java.awt.Point

internal object FakeComponent : Component() {
  override fun getLocationOnScreen(): Point {
    return Point(0, 0)
  }
}
