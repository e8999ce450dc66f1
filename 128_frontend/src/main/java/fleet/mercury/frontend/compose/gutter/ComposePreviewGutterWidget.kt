/*
 * Wraps a preview location as a 16-wide gutter widget on layer 0; as a data class, widgets with
 * equal locations compare equal.
 */
package fleet.mercury.frontend.compose.gutter

import andel.lines.GutterWidget
import fleet.frontend.FeatureFlags
import fleet.mercury.protocol.compose.PreviewLocation

internal data class ComposePreviewGutterWidget(val info: PreviewLocation) : GutterWidget {
  override val width: Float = 16f
  override val layer: Int = 0
  /**
   * The flag is read when each widget is constructed, so existing widgets keep their value if it
   * changes later.
   */
  override val replaceLineNumber = !FeatureFlags.runIconsAfterLineNumbers
}
