/*
 * Supplies sample content and editor wiring for a diff gallery entry. It provides a pair of texts
 * for the old and new versions of a small Kotlin source, a contribution that registers the gallery
 * closure, and a composable that turns a Text into a DiffSideEditor for one side.
 */
package fleet.diff.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import andel.text.charSequence

import androidx.compose.runtime.Composable

import fleet.common.document.guessOriginalLineEnding
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.plugins.ContributionScope

import kotlin.Pair

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.state
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel

internal fun createExampleText(): Pair<Text, Text> {
  // trimIndent strips the margin common to all non-blank lines, so the left interface members end
  // up at column zero.
  val left = Text.fromString("""
    package fleet.common.document

    import com.jetbrains.rhizomedb.*
    import fleet.util.UID
    import fleet.kernel.SharedEntity
    import fleet.common.user.UserEntity

    interface EditorEntity : SharedEntity {

    var user: UserEntity

    @CascadeDeleteBy
    var document: DocumentEntity
    }

    val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document)
    val EditorEntity.multiCaretEntity: MultiCaretEntity get() = requireNotNull(lookupOne(MultiCaretEntity::editor))
  """.trimIndent())
  val right = Text.fromString("""
    package fleet.common.document

    import com.jetbrains.rhizomedb.CascadeDeleteBy
    import com.jetbrains.rhizomedb.lookup
    import com.jetbrains.rhizomedb.lookupOne
    import fleet.kernel.SharedEntity
    import fleet.common.user.UserEntity

    interface EditorEntity : SharedEntity {

      @CascadeDeleteBy
      var user: UserEntity

      var document: DocumentEntity
    }

    val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document)
    val EditorEntity.multiCaretEntity: MultiCaretEntity get() = requireNotNull(lookupOne(MultiCaretEntity::editor))
  """.trimIndent())
  return left to right
}

fun ContributionScope.diffViewGalleryExt() {
  uiGallery(GalleryDiffViewGalleryExtClosure)
}

@Composable
internal fun ElnoviaContext.editorForDiff(content: Text, theme: Theme): DiffSideEditor {
  val editor = simpleEditor(content)
  // editorData and simpleEditorModel both receive this one cell, so they share a single editor
  // state.
  val editorState: StateCell<SimpleEditorState> = state { editor }
  // The third argument is the line ending guessed from the whole content read as a String.
  return DiffSideEditor(editor.editorData(
    editorState,
    theme,
  ), simpleEditorModel(editorState),
  guessOriginalLineEnding(content.view().charSequence().toString()))
}
