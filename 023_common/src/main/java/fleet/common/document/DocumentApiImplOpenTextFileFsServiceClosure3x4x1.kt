/*
 * Tags a tracing span with the file address's host id under the key hostId.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.tracing.SpanInfoBuilder

internal class DocumentApiImplOpenTextFileFsServiceClosure3x4x1(private val fileAddress: FileAddress) : (SpanInfoBuilder) -> Unit {
  override fun invoke(spanInfoBuilder: SpanInfoBuilder) {
    spanInfoBuilder.set("hostId", fileAddress.hostId.uid.id)
  }
}
