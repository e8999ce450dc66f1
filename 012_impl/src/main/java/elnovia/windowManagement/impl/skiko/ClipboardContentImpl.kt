/*
 * Reads clipboard data through an AWT Transferable for formats described by ClipboardFormatImpl.
 * Any other ClipboardFormat is rejected with IllegalArgumentException.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.datatransfer.Transferable
import java.io.IOException
import java.io.InputStream
import elnovia.windowManagement.api.ClipboardContent
import elnovia.windowManagement.api.ClipboardFormat

internal class ClipboardContentImpl(private val transferable: Transferable) : ClipboardContent {

  /**
   * Custom formats read the whole stream into a ByteArray. Others return the data only if it is an
   * instance of the format's class, else null. The result is cast to T unchecked.
   */
  override fun <T : Any> getForFormat(format: ClipboardFormat<T>): T? {
    if (format !is ClipboardFormatImpl<*>) {
      throw IllegalArgumentException("Unexpected clipboard format: $format")
    }
    try {
      if (transferable.isDataFlavorSupported(format.dataFlavor)) {
        @Suppress("UNCHECKED_CAST")
        return transferable.getTransferData(format.dataFlavor).run {
          (if (format.custom) (this as InputStream).readBytes()
          else if (format.clazz.isInstance(this)) this
          else null) as T?
        }
      }
    } catch (e: IOException) {
      // An IOException is logged at debug level only, and the method falls through to return null.
      if (ClipboardImpl.logger.isDebugEnabled) {
        ClipboardImpl.logger.debug(e, "Failed to retrieve clipboard content for ${format.dataFlavor}")
      }
    }
    return null
  }

  override fun <T : Any> isFormatSupported(format: ClipboardFormat<T>): Boolean =
    when (format) {
      is ClipboardFormatImpl<*> -> transferable.isDataFlavorSupported(format.dataFlavor)
      else -> throw IllegalArgumentException("unexpected clipboard format: $format")
    }
}
