/*
 * Stores a computed amend diff on the AmendDiffPair entity with the same file address as the
 * diff's document, and marks that pair loaded.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.getDocumentFileEntity

internal object GitDocumentDiffUpdateAmendDocumentDiffClosure3 : (ChangeScope, GitDocumentAmendDiff) -> Unit {
  override fun invoke(changeScope: ChangeScope, diff: GitDocumentAmendDiff) {
    // Without a file address there is nothing to match, so the diff is dropped.
    val address = getDocumentFileEntity(diff.document)?.fileAddress ?: return
    lookupOne(AmendDiffPair::address, address)?.let { amendDiffPair ->
      amendDiffPair.diff = diff
      amendDiffPair.loaded = true
    }
  }
}
