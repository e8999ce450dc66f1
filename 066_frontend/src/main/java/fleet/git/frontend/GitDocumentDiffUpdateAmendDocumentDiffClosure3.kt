/*
 * Stores a newly built diff on the amend diff pair of the document's file and marks that pair
 * loaded, doing nothing if either file or pair is missing.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.getDocumentFileEntity

internal object GitDocumentDiffUpdateAmendDocumentDiffClosure3 : (ChangeScope, GitDocumentDiff) -> Unit {
  override fun invoke(scope: ChangeScope, diff: GitDocumentDiff) {
    val fileAddress = getDocumentFileEntity(diff.document)?.fileAddress ?: return
    val diffPair = lookupDiffPair(fileAddress, DiffType.AMEND) ?: return
    with(scope) {
      set(diffPair, DiffPair.diffAttr, diff)
      set(diffPair, DiffPair.isLoadedAttr, true)
    }
  }
}
