/*
 * A document component that keeps an editor layout entity in step with text edits. On each edit it
 * writes the edited markup and a recomputed lines cache back to the entity inside the captured
 * change scope.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.lines.edit
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope

class EditorLayoutEntityAsComponentClosure(private val changeScope: ChangeScope,
                                           private val editorLayoutEntity: EditorLayoutEntity,
                                           private val receiver: EditorLayoutEntity) : DocumentComponent {
  override val order: Int
    get() = Int.MAX_VALUE

  override fun edit(before: Text, after: Text, edit: Operation) {
    changeScope.apply {
      // The markup intervals are moved by the operation. The lines cache then gets both texts, the
      // same operation, and the inlays, interlines and folds it needs to rebuild line boundaries.
      editorLayoutEntity[EditorLayoutEntity.editorMarkupAttr] = receiver.editorMarkup.edit(edit)
      editorLayoutEntity[EditorLayoutEntity.linesCacheAttr] =
        with(receiver) {
          linesCache.edit(
            before = before,
            after = after,
            operation = edit,
            inlays = editorMarkup.inlays,
            interlines = editor.allInterlines,
            folds = editorMarkup.folds
          )
        }
    }
  }
}
