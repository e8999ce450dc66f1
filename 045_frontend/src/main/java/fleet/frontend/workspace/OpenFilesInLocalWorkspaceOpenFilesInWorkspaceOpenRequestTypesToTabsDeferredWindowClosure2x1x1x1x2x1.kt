/*
 * Yields the last focused window, possibly null, each time this zero-argument function object is
 * invoked.
 */
package fleet.frontend.workspace

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindowOrNull

internal object OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredWindowClosure2x1x1x1x2x1 : () -> WindowEntity? {
  override fun invoke(): WindowEntity? = lastFocusedWindowOrNull()
}
