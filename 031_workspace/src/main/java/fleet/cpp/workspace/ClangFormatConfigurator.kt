/*
 * Keeps one ClangFormatConfigEntity per watched .clang-format document, recording the directory
 * that holds the file. When the watcher reports a document, the entity already keyed by that
 * document gets its directory refreshed; otherwise a new entity is created that links the
 * directory and the document.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.entity

import fleet.api.parent
import fleet.common.document.documentFileEntity
import fleet.common.fs.Pattern
import fleet.common.fs.watchConfig
import fleet.cpp.common.ClangFormatConfigEntity
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerClangFormatConfigurator() {
  watchConfig(listOf(Pattern(".clang-format"))) { document ->
    val found = entity(ClangFormatConfigEntity.configDocumentAttr, document) as ClangFormatConfigEntity?
    if (found != null) {
      found.apply {
        // requireNotNull throws if the document has no file entity or its file address has no
        // parent, so only file-backed documents are recorded.
        found[ClangFormatConfigEntity.directoryAddressAttr] = requireNotNull(document.documentFileEntity?.fileAddress?.parent())
      }
    }
    else withDefaultPart(2) {
      new(ClangFormatConfigEntity) {
        set(ClangFormatConfigEntity.directoryAddressAttr, requireNotNull(document.documentFileEntity?.fileAddress?.parent()))
        set(ClangFormatConfigEntity.configDocumentAttr, document)
      }
    }
  }
}
