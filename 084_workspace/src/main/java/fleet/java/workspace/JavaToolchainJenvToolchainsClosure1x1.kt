package fleet.java.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity

/**
 * Returns null when no jenv document has a known location or none sits directly in this root.
 */
internal class JavaToolchainJenvToolchainsClosure1x1(private val projectRoot: SharedProjectRootEntity) : () -> FileAddress? {
  // The jenv document located directly in the project root, if any.
  override fun invoke(): FileAddress? {
    // Documents without a file location are dropped before the parent check; the first match wins
    // when several qualify.
    return JenvDocumentEntity.all().mapNotNull { jenvDocumentEntity -> jenvDocumentEntity.document.locationFileAddress }.firstOrNull {
      it.parent() == projectRoot.fileAddress
    }
  }
}
