/*
 * Writes a diff onto the HEAD diff pair of the document's file, skipping documents without a file
 * address or without such a pair.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.documentFileEntity

internal object GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure4 : (ChangeScope, GitDocumentDiff) -> Unit {
  override fun invoke(scope: ChangeScope, diff: GitDocumentDiff) {
    val address = diff.document.documentFileEntity?.fileAddress ?: return
    val pair = lookupDiffPair(address, DiffType.HEAD)
    if (pair != null) {
      scope.set(pair, DiffPair.diffAttr, diff)
    }
  }
}
