/*
 * Looks up the VCS head content of the working-copy editor's document, which may be null.
 */
package fleet.git.frontend

import fleet.diff.frontend.DiffEditorEntity

internal class GitDocumentDiffLoadHeadCopyVcsHeadClosure2x1(private val workingCopyEditor: DiffEditorEntity) : () -> VcsContentEntity? {
  override fun invoke(): VcsContentEntity? = workingCopyEditor.document.getVcsHead()
}
