/*
 * Outcome of loading a painter: none, a loaded Painter, or the exception thrown.
 */
package fleet.compose.theme.components

import androidx.compose.ui.graphics.painter.Painter

internal sealed interface PainterLoadingResult {
  object Empty: PainterLoadingResult
  class Loaded(val painter: Painter): PainterLoadingResult
  class Error(val e: Exception): PainterLoadingResult
}
