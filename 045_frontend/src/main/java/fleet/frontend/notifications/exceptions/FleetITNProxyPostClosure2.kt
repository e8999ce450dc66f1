/*
 * Posts form data over HTTPS as a gzip-compressed, URL-encoded body and returns the connection,
 * whose response the caller reads. It compresses the whole body into a byte buffer, sets headers
 * from the buffer's size, then writes it; the coroutine scope is unused.
 */
package fleet.frontend.notifications.exceptions

import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope

internal class FleetITNProxyPostClosure2(
  private val url: URL,
  private val formData: CharSequence,
) : suspend (CoroutineScope) -> HttpsURLConnection {
  override suspend fun invoke(scope: CoroutineScope): HttpsURLConnection {
    val conn = url.openConnection() as HttpsURLConnection

    // The form body is gzip-compressed in memory so its length is known before sending.
    val compressed = ByteArrayOutputStream(formData.length)
    // Closing the writer through use flushes it and writes the gzip trailer, so the buffer is
    // complete before it is measured and sent.
    OutputStreamWriter(GZIPOutputStream(compressed), StandardCharsets.UTF_8)
      .use {
        for (element in formData) {
          it.write(element.code)
        }
      }

    conn.requestMethod = "POST";
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset="
                            + StandardCharsets.UTF_8.name());
    conn.setRequestProperty("Content-Length", compressed.size().toString())
    conn.setRequestProperty("Content-Encoding", "gzip");

    conn.outputStream.use {
      it.write(compressed.toByteArray())
    }

    return conn
  }
}
