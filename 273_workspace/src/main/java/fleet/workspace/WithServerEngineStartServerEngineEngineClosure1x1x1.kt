/*
 * Configures the WebSockets plugin: deflate compression applies only to frames larger than 100
 * bytes, and a ping is sent every 60 seconds.
 */
package fleet.workspace

import io.ktor.server.websocket.WebSockets
import io.ktor.websocket.WebSocketDeflateExtension

internal object WithServerEngineStartServerEngineEngineClosure1x1x1 : (WebSockets.WebSocketOptions) -> Unit {
  override fun invoke(options: WebSockets.WebSocketOptions) {
    options.extensions {
      this.install(WebSocketDeflateExtension) {
        this.compressionLevel = -1
        this.compressIfBiggerThan(100)
      }
    }
    options.pingPeriodMillis = 60_000L
  }
}
