/*
 * Predicate that accepts a document only when its VCS head resolves and carries a document.
 */
package fleet.git.frontend

import fleet.common.document.DocumentEntity

internal object GitDocumentDiffUpdateGitDocumentVsHeadDiffClosure2 : (DocumentEntity) -> Boolean {
  override fun invoke(it: DocumentEntity): Boolean {
    return getVcsHead(it)?.vcsDocument != null
  }
}
