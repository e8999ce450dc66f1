/*
 * Records loaded file content on a staged-content entity.
 */
package fleet.git.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress

internal class GitStagedDocumentLoadStagedFilesContentClosure3x2x1(val staged: GitStagedDocumentContentEntity, val address: FileAddress, val content: String) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Passes the current git document, the address and the content as text to createOrUpdate, then
    // sets the result as the staged entity's git document.
    changeScope.set(staged, GitStagedDocumentContentEntity.gitDocumentAttr, changeScope.createOrUpdate(staged.gitDocument, address, Text.fromString(content)))
  }
}
