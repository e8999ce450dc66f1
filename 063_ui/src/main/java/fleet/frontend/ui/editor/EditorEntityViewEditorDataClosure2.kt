/*
 * Compose entry point that gives an editor its default-folded regions once the syntax data has a
 * tree. It returns early when there is no syntax tree or when fold display is switched off. It
 * records the document timestamp during composition, and the launched block compares against it
 * later. Only when the editor has no folds yet does it hand the flagged regions to a kernel
 * change.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.lines.Fold

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.timestamp
import fleet.compose.theme.launchOnce
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.SyntaxEditorData
import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain

internal class EditorEntityViewEditorDataClosure2(private val syntaxEditorData: SyntaxEditorData,
                                                  private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
                                                  private val dbDocument: DocumentEntity,
                                                  private val dbEditor: EditorEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(c: ElnoviaContext) {
    if (syntaxEditorData.ast == null) return
    // The test is `!= false`, so a missing (null) setting or any non-Boolean value still enables
    // folding; only an explicit false turns it off.
    val shouldUpdateFolds = settings[EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings)] != false

    if (shouldUpdateFolds) {
      // This is read during composition, before the launched block runs, so an edit made in
      // between changes the timestamp and skips the update.
      val docTimeStamp = dbDocument.timestamp

      // Applies the default-folded regions once, unless folds are prebuilt or already present
      // and as long as the document hasn't changed since the timestamp was taken.
      c.launchOnce {
        if (
          dbEditor.layout?.editorMarkup?.foldsInitialized != true
          && docTimeStamp == dbDocument.timestamp
        ) {
          // True when the layout, markup or folds are null, or when the fold collection has no
          // elements.
          val foldsEmpty = dbEditor.layout?.editorMarkup?.folds?.asIterable()?.any() != true
          if (foldsEmpty) {
            val foldsAsIterable = syntaxEditorData.foldableRegions.asIterable()
            val defaultFolded =
              foldsAsIterable.filter { (it.data as Fold).defaultFolded }
            change(EditorEntityViewEditorDataClosure2x1x1(dbEditor, docTimeStamp, dbDocument, defaultFolded))
          }
        }
      }
    }
  }
}
