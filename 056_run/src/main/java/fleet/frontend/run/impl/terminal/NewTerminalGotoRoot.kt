/*
 * Wraps one FileAddress in a data class, so equality compares only that address.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress

data class NewTerminalGotoRoot(
  val fileAddress: FileAddress,
)
