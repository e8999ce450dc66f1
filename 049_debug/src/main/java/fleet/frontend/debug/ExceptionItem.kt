/*
 * Record of one exception class for a debugger; its package name and icon may be null.
 */
package fleet.frontend.debug

import fleet.protocol.debug.DebuggerId
import elnovia.model.ThemeKey

data class ExceptionItem(
  val name: String,
  val packageName: String?,
  val fqName: String,
  val debuggerId: DebuggerId,
  val icon: ThemeKey<String>?
)
