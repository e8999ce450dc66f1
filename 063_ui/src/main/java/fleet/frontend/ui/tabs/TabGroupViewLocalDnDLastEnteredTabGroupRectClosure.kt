/*
 * Throws IllegalStateException on every call, so reading this value without a provided one fails.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.unit.DpRect
import fleet.util.AtomicRef

internal object TabGroupViewLocalDnDLastEnteredTabGroupRectClosure : () -> AtomicRef<DpRect?> {
  override fun invoke(): AtomicRef<DpRect?> {
    error("LocalDnDLastEnteredTabGroupRect is not provided")
  }
}
