/*
 * Adapts a String collector to take Blobs by decoding each Blob as UTF-8 and stripping Windows
 * escapes before forwarding the text.
 */
package fleet.authentication

import fleet.api.stripWindowsEscapes
import fleet.rpc.core.Blob

import kotlinx.coroutines.flow.FlowCollector

class WindowsEscapeStrippingCollector(private val collector: FlowCollector<String>) : FlowCollector<Blob> {
  override suspend fun emit(value: Blob) {
    // Each Blob is decoded on its own, so a multibyte character split across two Blobs becomes
    // replacement characters.
    collector.emit(value.bytes.decodeToString().stripWindowsEscapes())
  }
}
