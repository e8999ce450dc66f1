/*
 * Describes a run-icon gutter widget, 16 wide on layer 0, that may carry execution data for its
 * icon.
 */
package fleet.frontend.editor.components

import andel.lines.GutterWidget

import fleet.frontend.FeatureFlags

internal data class RunGutterWidget(val executionData: ExecutionData?) : GutterWidget {

  /**
   * True unless the feature flag places run icons after line numbers.
   */
  override val replaceLineNumber: Boolean = FeatureFlags.runIconsAfterLineNumbers.not()

  override val layer: Int = 0

  override val width: Float = 16f
}
