/*
 * Builds both editor sides of a git diff view. The left side gets revert gutter widgets, revert
 * buttons on added interlines and, when the right document can be saved, a Save File context
 * action. When a document diff exists, the right side takes its markup, gutter widgets, interlines
 * and a gutter extender from that diff, with stage checkboxes sharing one state. Without a diff,
 * the right side falls back to the base builder. Both sides are finished through diffEditor: the
 * left without collapse interlines, the right with them.
 */
package fleet.git.frontend

import andel.intervals.plus
import andel.lines.LineBasedHeight
import androidx.compose.ui.unit.Dp
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.DiffSideEditorWithReader
import fleet.diff.frontend.PatchEntryBuilder
import fleet.diff.frontend.RevertChunkIconButton
import fleet.diff.frontend.RevertGutterWidget
import fleet.diff.frontend.addedInterlines
import fleet.diff.frontend.buildChunk
import fleet.diff.frontend.diffEditor
import fleet.diff.frontend.gutterWidgets
import fleet.diff.frontend.leftDiffMarkup
import fleet.frontend.editor.actions.isSavable
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ContextDirectory
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

internal class GitDiffPatchEntryBuilder
constructor(private val pluginScope: PluginScope, private val status: FileStatusEntity, private val documentDiff: GitDocumentDiff?, private val editorLineHeight: Dp) :
    PatchEntryBuilder() {

  override fun leftDiffEditor(our: DiffSideEditorWithReader, their: DiffSideEditorWithReader): DiffSideEditor {
    // The `!!` throws if the right editor carries no EditorEntityKey entry. This entity is the
    // target of the revert widgets and the document that the save action writes.
    val rightEditor = their.editor.data.meta[EditorEntityKey]!!
    // Revert widgets are only offered for fragment types other than ADDED and UNCHANGED.
    val allowWidget = { type: DiffFragmentType ->
      type != DiffFragmentType.ADDED && type != DiffFragmentType.UNCHANGED
    }
    val widgets = gutterWidgets(our.reader, their.reader, our.editor.data.text, rightEditor, allowWidget) {
      RevertGutterWidget(it, IconKeys.Vcs.applyLeft)
    }
    val interlines = addedInterlines(our.reader, their.reader, their.editor.data.linesLayout, our.editor.data.text) { index ->
      val chunk = buildChunk(our.reader, their.reader, index, our.editor.data.text, rightEditor)
      RevertChunkIconButton(chunk, IconKeys.Vcs.applyLeft)
    }
    val markup = leftDiffMarkup(our.reader, their.reader, our.editor.data.text)

    // Markup and interlines are replaced outright, but the new revert widgets are appended to the
    // gutter widgets already on the editor.
    val newOur = our.copy(editor = our.editor.copy(data = our.editor.data.copy(
      markup = markup,
      gutterWidgets = our.editor.data.gutterWidgets + widgets,
      interlines = interlines
    )))
    // The contextActions copy overwrites whatever list diffEditor produced, so a document that
    // can't be saved ends up with an empty action list.
    val result = diffEditor(newOur, their, renderCollapseInterline = false).let { ourEditor ->
      val addedActions = if (rightEditor.document.isSavable) listOf(
        buildAction(
          id = GitActionId.GitSaveFile.id,
          name = "Save File"
        ) {
          shortcut(CommonTrigger.SaveFile)
          val contextFile = optional(ContextDirectory)
          callback {
            // The save starting directory comes from the context directory, else the first shared
            // workspace root, and may still be null.
            val initialFileAddress = getValue(contextFile)?.fileAddress ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
            // The save runs in a launched coroutine, so the callback returns before the document
            // is written.
            coroutineScope.launch { saveDocument(rightEditor.document, initialFileAddress) }
          }
        }
      ) else emptyList()
      ourEditor.copy(contextActions = addedActions)
    }
    return result
  }

  override fun rightDiffEditor(our: DiffSideEditorWithReader, their: DiffSideEditorWithReader): DiffSideEditor {
    // With no document diff there are no stage controls, and the base builder's right editor is
    // used as is.
    if (documentDiff == null) {
      return super.rightDiffEditor(our, their)
    }
    // One checkbox state is shared by the gutter widgets and the interlines so both show the same
    // staging. For the height below, a 10 dp interline with 20 dp lines gives 10 / 20 * 100 = 50.
    val stagedFileLinesCheckboxState = getStageCheckboxesState(status, documentDiff)
    // empty interline height in hundredths of the editor line height
    val emptyInterlineHeight = LineBasedHeight((EmptyDiffInterline.height / editorLineHeight * 100).toLong())
    // fragments unchanged between HEAD and the staged version get no gutter marks
    val stagedFragmentsToExcludeFromGutter = documentDiff.headStagedFragmentsDiff.mapIndexedNotNull { index, fragmentType ->
      if (fragmentType == DiffFragmentType.UNCHANGED) {
        // The kept value is the fragment's position in headStagedFragmentsDiff, not a line number.
        index
      } else {
        null
      }
    }.toSet()

    // The gutter extender is built from the staged diff and skips the fragment indices collected
    // above.
    val gutterExtenderProvider = makeGutterExtenderProviderForDiff(
      documentDiff = documentDiff.stagedDiff,
      excludeFragments = stagedFragmentsToExcludeFromGutter
    )
    // The markup is replaced by the working-copy markup, while stage widgets and deleted or empty
    // interlines are added after the editor's existing ones.
    val updatedOur = our.copy(editor = our.editor.copy(data = our.editor.data.copy(
      markup = documentDiff.workingCopyMarkup.state.markup,
      gutterWidgets = our.editor.data.gutterWidgets + convertToStageButtonGutterWidgets(
        widgets = documentDiff.workingCopyMarkup.state.widgets,
        status = status,
        diff = documentDiff,
        checkboxesState = stagedFileLinesCheckboxState
      ),
      interlines = our.editor.data.interlines + convertToDeletedAndEmptyInterlines(
        pluginScope = pluginScope,
        interlines = documentDiff.workingCopyMarkup.state.interlines,
        status = status,
        diff = documentDiff,
        emptyDiffInterlineHeight = emptyInterlineHeight,
        checkboxesState = stagedFileLinesCheckboxState
      )), gutterExtender = gutterExtenderProvider
    ))
    return diffEditor(updatedOur, their, renderCollapseInterline = true)
  }
}
