package fleet.git.frontend

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.PluginScope

// Attaches the working copy and amend editors to the pair, or deletes the pair
// when its working copy editor no longer exists. When both editors are present,
// the AmendDocument linking them is found or created and deleted with the pair.
internal class GitDocumentDiffPrepareAmendDiffPairClosure3x2(
  private val workingCopyEditor: DiffEditorEntity?,
  private val pair: AmendDiffPair,
  private val pairIsRenderable: Boolean,
  private val amendContent: Text?,
  private val amendLineEnding: LineEnding,
  private val pluginScope: PluginScope,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      // Only the working copy editor is checked here; the head editor is created below inside this
      // same change.
      if ((workingCopyEditor != null && !workingCopyEditor.exists())) {
        pair.delete()
      }
      else {
        pair.isRenderable = pairIsRenderable

        // With no amend content there is no head editor, so no AmendDocument is linked.
        val headEditor = amendContent?.let { createDiffEditorEntity(pluginScope, pair, "head-editor", pair.address, it) }
        pair.workingCopyEditor = workingCopyEditor
        pair.headEditor = headEditor
        pair.headLineEnding = amendLineEnding

        if (workingCopyEditor != null && headEditor != null) {
          // An existing AmendDocument for this working copy document is reused, so repeated runs
          // do not create duplicates.
          val doc = entityOnNonUniqueAttribute(AmendDocument.workingCopyAttr, workingCopyEditor.document)
                    ?: new(AmendDocument) {
                      set(AmendDocument.workingCopyAttr, workingCopyEditor.document)
                      set(AmendDocument.amendCopyAttr, headEditor.document)
                    }

          // Ties the AmendDocument's lifetime to the pair, so deleting the pair also removes it.
          pair.cascadeDelete(doc)
        }
      }
    }
  }
}
