/*
 * Pairs an AWT DataFlavor with its result class and a flag for raw-byte custom formats.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.datatransfer.DataFlavor
import elnovia.windowManagement.api.ClipboardFormat

internal class ClipboardFormatImpl<T : Any>(
  val dataFlavor: DataFlavor,
  val custom: Boolean,
  val clazz: Class<T>) : ClipboardFormat<T>
