package fleet.common.document

import fleet.api.FileAddress
import fleet.tracing.SpanInfoBuilder

internal class DocumentApiImplOpenTextFileClosure2(private val fileAddress: FileAddress) : (SpanInfoBuilder) -> Unit {
  override fun invoke(spanInfoBuilder: SpanInfoBuilder) {
    // Throws if the path has no components; only the last one is recorded as fileName.
    spanInfoBuilder["fileName"] = fileAddress.path.components.last()
  }
}
