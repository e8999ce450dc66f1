package elnovia.windowManagement.api

/** A kind of data the clipboard can hold (plain text, a list of files, bytes of a MIME type, ...). */
interface ClipboardFormat<T : Any>

/** What the clipboard held when it was read. */
interface ClipboardContent {
  /** The data in this format, or null when the content has none. */
  fun <T : Any> getForFormat(format: ClipboardFormat<T>): T?

  fun <T : Any> isFormatSupported(format: ClipboardFormat<T>): Boolean
}

/** One piece of data to put on the clipboard, in one format. */
class ClipboardEntry<T : Any>(val format: ClipboardFormat<T>, val value: T)

/** A clipboard of the desktop: read and written as a whole, in one or several formats at once. */
interface Clipboard {
  val textFormat: ClipboardFormat<String>
  val filesFormat: ClipboardFormat<List<java.io.File>>

  /** The format of the bytes of the given MIME type, for data the program itself writes. */
  fun customFormat(mimeType: String): ClipboardFormat<ByteArray>

  /** The content now, or null when the clipboard is empty or cannot be read. */
  fun getContent(): ClipboardContent?

  /** Replaces the content by the given entries. */
  fun setContent(entries: List<ClipboardEntry<*>>)
}

/** The selection of X11 desktops, pasted with the middle button: text only. */
interface SystemSelection {
  val selection: String?

  fun setSelection(text: String)
}
