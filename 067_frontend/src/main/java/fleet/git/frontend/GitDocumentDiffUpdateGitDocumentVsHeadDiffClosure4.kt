/*
 * Stores a head diff on the HeadDiffPair entity whose address matches the diff's document's file
 * address.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.getDocumentFileEntity

@Suppress("RedirectToTypedStdLibFunction")
internal object GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure4: (ChangeScope, GitDocumentHeadDiff) -> Unit {
  override fun invoke(changeScope: ChangeScope, documentDiff: GitDocumentHeadDiff) {
    // Nothing is written when the document has no file entity or address, or no pair matches.
    getDocumentFileEntity(documentDiff.document)?.fileAddress?.let {
      lookupOne(HeadDiffPair::address, it)?.also { it.diff = documentDiff }
    }

  }
}
