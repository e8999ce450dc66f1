/*
 * Closed set of loading messages: byte progress against a total, an I/O error, or the full
 * content.
 */
package fleet.imageviewer.frontend

import fleet.api.IOError

internal sealed class LoadingMessage {
  data class Progress(val loaded: Int, val total: Int) : LoadingMessage()
  data class Error(val error: IOError) : LoadingMessage()
  class Content(val content: ByteArray) : LoadingMessage()
}
