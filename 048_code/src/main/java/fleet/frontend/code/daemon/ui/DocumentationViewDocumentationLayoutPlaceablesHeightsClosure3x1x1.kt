/*
 * A stateless selector that returns a measured child's height, such as for collecting or summing
 * heights.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Placeable

internal object DocumentationViewDocumentationLayoutPlaceablesHeightsClosure3x1x1 : (Placeable) -> Int {
  override fun invoke(placeable: Placeable): Int {
    return placeable.height
  }
}
