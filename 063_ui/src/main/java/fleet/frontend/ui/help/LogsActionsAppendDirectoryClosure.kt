/*
 * Predicate that accepts every file, returning true for any argument.
 */
package fleet.frontend.ui.help

import java.io.File

internal object LogsActionsAppendDirectoryClosure : (File) -> Boolean {
  override fun invoke(p1: File) = true
}
