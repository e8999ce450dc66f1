package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.api.ClipboardContent
import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.api.ClipboardFormat
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.SystemSelection
import elnovia.windowManagement.api.WindowManager
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** The clipboard and the X11 selection of a window manager. */
object ClipboardPropertyKeys {
  val clipboard: PropertyKey<Clipboard, WindowManager> = PropertyKey("windowManager.clipboard")
  val systemSelection: PropertyKey<SystemSelection, WindowManager> = PropertyKey("windowManager.systemSelection")
}

/** The manager's clipboard; the AWT system clipboard (or one held in memory when headless) when it has none of its own. */
val WindowManager.clipboard: Clipboard
  get() = get(ClipboardPropertyKeys.clipboard) ?: AwtClipboard.system

@JvmName("getClipboardOf")
fun getClipboard(windowManager: WindowManager): Clipboard = windowManager.clipboard

/** The X11 selection, on desktops that have one. */
val WindowManager.systemSelection: SystemSelection?
  get() = get(ClipboardPropertyKeys.systemSelection) ?: AwtClipboard.selection

@JvmName("getSystemSelectionOf")
fun WindowManager.getSystemSelection(): SystemSelection? = systemSelection

/** The text of the X11 selection (what the middle button pastes), or null on desktops without one or when it holds no text. */
fun WindowManager.xClipboardText(): String? = systemSelection?.selection

@JvmName("getSelectionOf")
fun SystemSelection.getSelection(): String? = selection

val Clipboard.TEXT: ClipboardFormat<String> get() = textFormat
val Clipboard.FILES: ClipboardFormat<List<File>> get() = filesFormat

val Clipboard.content: ClipboardContent? get() = getContent()

/** The text on the clipboard, if any. */
val Clipboard.text: String? get() = getContent()?.getForFormat(textFormat)

@JvmName("getTextOf")
fun Clipboard.getText(): String? = text

fun Clipboard.setText(text: String) = setContent(listOf(ClipboardEntry(textFormat, text)))

fun Clipboard.setContent(vararg entries: ClipboardEntry<*>) = setContent(entries.toList())

/** A format of values written as JSON under a MIME type of the program's own. */
class SerializableClipboardFormat<T>(val format: ClipboardFormat<ByteArray>, val serializer: KSerializer<T>)

fun <T> Clipboard.serializableFormat(mimeType: String, serializer: KSerializer<T>): SerializableClipboardFormat<T> =
  SerializableClipboardFormat(customFormat(mimeType), serializer)

fun <T> serializableClipboardEntry(format: SerializableClipboardFormat<T>, value: T): ClipboardEntry<ByteArray> =
  ClipboardEntry(format.format, Json.encodeToString(format.serializer, value).toByteArray())

/** The value in this format, or null when the content has none or it does not read back. */
fun <T> ClipboardContent.getForSerializableFormat(format: SerializableClipboardFormat<T>): T? =
  getForFormat(format.format)?.let { bytes ->
    runCatching { Json.decodeFromString(format.serializer, bytes.decodeToString()) }.getOrNull()
  }

/** A clipboard on AWT's: text and files in their standard flavors, custom formats as streams of their MIME type. */
class AwtClipboard(private val awt: java.awt.datatransfer.Clipboard) : Clipboard {
  private class Format<T : Any>(val flavor: DataFlavor, val custom: Boolean) : ClipboardFormat<T>

  override val textFormat: ClipboardFormat<String> = Format(DataFlavor.stringFlavor, false)
  override val filesFormat: ClipboardFormat<List<File>> = Format(DataFlavor.javaFileListFlavor, false)

  override fun customFormat(mimeType: String): ClipboardFormat<ByteArray> =
    Format(DataFlavor("$mimeType;class=java.io.InputStream", mimeType), true)

  private fun flavorOf(format: ClipboardFormat<*>): Format<*> =
    format as? Format<*> ?: throw IllegalArgumentException("Unexpected clipboard format: $format")

  override fun getContent(): ClipboardContent? {
    val transferable = runCatching { awt.getContents(null) }.getOrNull() ?: return null
    return object : ClipboardContent {
      @Suppress("UNCHECKED_CAST")
      override fun <T : Any> getForFormat(format: ClipboardFormat<T>): T? {
        val f = flavorOf(format)
        if (!transferable.isDataFlavorSupported(f.flavor)) return null
        val data = runCatching { transferable.getTransferData(f.flavor) }.getOrNull() ?: return null
        return (if (f.custom) (data as InputStream).readBytes() else data) as T?
      }

      override fun <T : Any> isFormatSupported(format: ClipboardFormat<T>): Boolean =
        transferable.isDataFlavorSupported(flavorOf(format).flavor)
    }
  }

  override fun setContent(entries: List<ClipboardEntry<*>>) {
    val data = entries.associate { flavorOf(it.format).flavor to it }
    awt.setContents(object : Transferable {
      override fun getTransferDataFlavors(): Array<DataFlavor> = data.keys.toTypedArray()
      override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor in data
      override fun getTransferData(flavor: DataFlavor): Any {
        val entry = data[flavor] ?: throw UnsupportedFlavorException(flavor)
        return if (flavorOf(entry.format).custom) ByteArrayInputStream(entry.value as ByteArray) else entry.value
      }
    }, null)
  }

  companion object {
    /** The desktop's clipboard, or one in memory when there is no display. */
    val system: Clipboard by lazy {
      AwtClipboard(
        if (GraphicsEnvironment.isHeadless()) java.awt.datatransfer.Clipboard("memory")
        else Toolkit.getDefaultToolkit().systemClipboard
      )
    }

    /** The X11 selection; null on desktops without one. */
    val selection: SystemSelection? by lazy {
      val awt = if (GraphicsEnvironment.isHeadless()) null else Toolkit.getDefaultToolkit().systemSelection
      awt?.let { sel ->
        val clipboard = AwtClipboard(sel)
        object : SystemSelection {
          override val selection: String? get() = clipboard.text
          override fun setSelection(text: String) = clipboard.setText(text)
        }
      }
    }
  }
}
