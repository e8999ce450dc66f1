package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.api.ClipboardContent
import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.api.ClipboardFormat
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.ByteArrayInputStream
import java.io.File

/**
 * The desktop clipboard read and written through AWT. Custom formats travel as byte streams under
 * their MIME type; an unavailable clipboard reads as empty and ignores writes.
 */
internal class ClipboardImpl(private val clipboard: java.awt.datatransfer.Clipboard) : Clipboard {
  override val textFormat: ClipboardFormat<String> = ClipboardFormatImpl(DataFlavor.stringFlavor, false, String::class.java)

  @Suppress("UNCHECKED_CAST")
  override val filesFormat: ClipboardFormat<List<File>> =
    ClipboardFormatImpl(DataFlavor.javaFileListFlavor, false, List::class.java as Class<List<File>>)

  override fun customFormat(mimeType: String): ClipboardFormat<ByteArray> =
    ClipboardFormatImpl(DataFlavor("$mimeType; class=java.io.InputStream"), true, ByteArray::class.java)

  override fun getContent(): ClipboardContent? =
    try {
      clipboard.getContents(null)?.let(::ClipboardContentImpl)
    }
    catch (e: IllegalStateException) {
      logger.info(e) { "Clipboard is unavailable: Failed to get" }
      null
    }

  override fun setContent(entries: List<ClipboardEntry<*>>) {
    try {
      clipboard.setContents(EntriesTransferable(entries), null)
    }
    catch (e: IllegalStateException) {
      logger.info(e) { "Clipboard is unavailable: Failed to set" }
    }
  }

  private class EntriesTransferable(entries: List<ClipboardEntry<*>>) : Transferable {
    private val byFlavor: Map<DataFlavor, Pair<Boolean, Any>> = entries.associate { entry ->
      val format = entry.format as? ClipboardFormatImpl<*> ?: throw IllegalArgumentException("Unexpected clipboard format: ${entry.format}")
      format.dataFlavor to (format.custom to entry.value)
    }

    override fun getTransferDataFlavors(): Array<DataFlavor> = byFlavor.keys.toTypedArray()

    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor in byFlavor

    override fun getTransferData(flavor: DataFlavor): Any {
      val (custom, value) = byFlavor[flavor] ?: throw UnsupportedFlavorException(flavor)
      return if (custom) ByteArrayInputStream(value as ByteArray) else value
    }
  }

  companion object {
    val logger: KLogger = KLoggers.logger(ClipboardImpl::class)
  }
}
