/*
 * Chooses the prettier address for a document. It reads the current roots-and-prettiers state and
 * returns the address of the first entry whose root location is a prefix of the document's
 * location. Root ids are turned into addresses by a database lookup on each call.
 */
package fleet.plugins.prettier.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.flow.StateFlow

internal class PrettierFactoryAnyLocalFormatterFormatterClosure(private val knownRootsAndPrettiers: StateFlow<PrettierFactory.RootsAndPrettiersState>) : (DocumentEntity) -> FileAddress? {
  override fun invoke(doc: DocumentEntity): FileAddress? {
    // A document with no file location gets no prettier.
    val docAddress = doc.locationFileAddress ?: return null

    // Prettier of the first known root that contains the document
    return knownRootsAndPrettiers.value.rootsWithPrettier
      .entries
      .firstOrNull { (rootId, fileAddress) ->
        val rootAddress = entity(SharedProjectRootEntity.IdAttr, rootId)?.fileAddress
        // If the root has no prettier, or its lookup gives no address, it is skipped and the
        // search goes on to later entries.
        if (rootAddress != null && fileAddress != null) {
          docAddress.startsWith(rootAddress)
        }
        else {
          false
        }
      }?.value
  }
}
