/*
 * Applies a prepared amend diff pair in one change scope. A working-copy editor that was given but
 * no longer exists deletes the pair. Otherwise a head editor is built from the amend content when
 * it is present, and both editors are stored. When both editors exist, an AmendDocument linking
 * their documents is found or created and registered with the pair through cascadeDelete.
 */
package fleet.git.frontend

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.entity
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.PluginScope

internal class GitDocumentDiffPrepareAmendDiffPairClosure4x2(private val workingCopyEditor: DiffEditorEntity?,
                                                            private val pair: DiffPair,
                                                            private val pairIsRenderable: Boolean,
                                                            private val amendContent: Text?,
                                                            private val pluginScope: PluginScope,
                                                            private val amendLineEnding: LineEnding?) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A null working-copy editor does not delete the pair; it still gets its renderable flag and a
    // possible head editor.
    if (workingCopyEditor != null && !workingCopyEditor.exists()) {
      scope.delete(pair)
    }
    else {
      scope.set(pair, DiffPair.renderableAttr, pairIsRenderable)
      // Without amend content no head editor is created, so the head editor attribute is set to
      // null and no AmendDocument is attached.
      val headEditor = amendContent?.let { scope.createDiffEditorEntity(pluginScope, pair, "head-editor", pair.address, it, amendLineEnding) }
      scope.set(pair, DiffPair.workingCopyEditorAttr, workingCopyEditor)
      scope.set(pair, DiffPair.headEditorAttr, headEditor)
      if (workingCopyEditor != null && headEditor != null) {
        // An AmendDocument already keyed by this working-copy document is reused as is, so its
        // amend copy is not replaced by the newly created head editor's document.
        val state: AmendDocument = entity(AmendDocument.workingCopyAttr, workingCopyEditor.document) ?: scope.new(AmendDocument) {
          it[AmendDocument.workingCopyAttr] = workingCopyEditor.document
          it[AmendDocument.amendCopyAttr] = headEditor.document
        }
        scope.cascadeDelete(pair, state)
      }
    }
  }
}
