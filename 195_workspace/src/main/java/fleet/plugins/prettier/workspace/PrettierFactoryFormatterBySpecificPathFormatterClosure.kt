/*
 * Wraps one fixed prettier binary address as a per-document resolver, so every document maps to
 * that same address.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

internal class PrettierFactoryFormatterBySpecificPathFormatterClosure(private val prettierBinary: FileAddress) : (DocumentEntity) -> FileAddress {
  override fun invoke(it: DocumentEntity): FileAddress = prettierBinary
}
