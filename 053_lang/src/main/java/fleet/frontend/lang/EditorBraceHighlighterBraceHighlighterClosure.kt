/*
 * Initializes a brace-highlighter entity target from an editor by calling initialize on the target
 * with that editor entity.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityBuilder

import fleet.common.document.EditorEntity

internal object EditorBraceHighlighterBraceHighlighterClosure :
  (EntityBuilder.Target<EditorBraceHighlighterEntity>, EditorEntity) -> Unit {
  override fun invoke(target: EntityBuilder.Target<EditorBraceHighlighterEntity>, editor: EditorEntity) {
    target.initialize(editor)
  }
}
