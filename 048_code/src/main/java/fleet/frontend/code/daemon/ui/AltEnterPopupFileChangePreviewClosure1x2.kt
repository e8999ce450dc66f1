/*
 * Shows an editor preview of a changed file, with its height capped by a given line count. The
 * editor data is built in a remembered cell from the file info. A cell consumer then reads that
 * state, picks font metrics, computes a maximum height and renders the editor view inside a
 * height-limited modifier. Each closure is given an array of the values it reads, such as file
 * info, line cap or state, so a block that starts reading a new value needs that value added to
 * its array.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.theme
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.GutterMaxLineNumberDigitCount
import fleet.frontend.ui.editor.LineNumberRenderer
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.AlignSymbolsByGrid
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.PaintCurrentLine
import elnovia.ui.components.editor.gridAlignedMonospacedEditorFontMetrics
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics
import elnovia.ui.withModifier

internal class AltEnterPopupFileChangePreviewClosure1x2(
  private val fileInfo: ChangedFile,
  private val maxEditorLineCount: Int,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    elnovia.impl.Runtime.enterScope(column, 189)

    // The cell holds the derived EditorData, and its closure lists only fileInfo as captured
    // input.
    val editorDataCell = rememberCell(
      column,
      elnovia.impl.Runtime.closure(
        arrayOf<Any?>(fileInfo)
      ) { rememberCell: ElnoviaContext ->
        elnovia.impl.Runtime.enterScope(rememberCell, 188)

        // The data starts from the shared preview editor settings and the current theme, and the
        // steps below then adjust its meta and settings.
        val editorData = rememberCell.editorData(
          fileInfo.editorEntity,

          rememberCell.theme,
          settings = previewEditorSettings
        )
        elnovia.impl.Runtime.exitScope(rememberCell)

        val file = fileInfo
        // When the file supplies a custom line number renderer, current-line painting is turned
        // off and the gutter uses that renderer, with the file's custom width as its digit count.
        // In that case lineNumberCustomWidth must be non-null, or the !! throws.
        val editorData2 =
          if (file.lineNumberCustomRenderer != null) editorData.copy(meta = editorData.meta.assoc(
            PaintCurrentLine,
            false
          ).assoc(
            LineNumberRenderer,
            file.lineNumberCustomRenderer
          ).assoc(
            GutterMaxLineNumberDigitCount,
            file.lineNumberCustomWidth!!
          )) else editorData


        // In every case the gutter hover widget is removed and breakpoints are hidden. The
        // settings are read from editorData rather than editorData2, which gives the same result
        // because the branch above changed only meta.
        editorData2.copy(
          meta = editorData2.meta.dissoc(
            GutterHoverWidget
          ), settings = editorData.settings.assoc(
            EditorSettingsKey(
              EditorRenderingSettingsKeys.showBreakpoints
            ), value = false
          )
        )
      }
    )
    elnovia.impl.Runtime.exitScope(column)
    val editorDataCell1 = editorDataCell


    elnovia.impl.Runtime.enterScope(column, 195)

    CellConsumer(
      column,
      editorDataCell1,
      elnovia.impl.Runtime.closure(
        arrayOf<Any?>(fileInfo, maxEditorLineCount)
      ) { cellConsumer: ElnoviaContext, editorDataState: State<EditorData> ->

        val alignSymbolsByGrid = editorDataState.value.meta.contains(
          AlignSymbolsByGrid
        )

        elnovia.impl.Runtime.enterScope(cellConsumer, 192)

        // Grid-aligned font metrics are used when the editor meta contains AlignSymbolsByGrid, and
        // paragraph metrics otherwise. The only value this closure captures is that flag.
        val metrics = memo(
          cellConsumer,
          elnovia.impl.Runtime.closure(
            arrayOf<Any?>(alignSymbolsByGrid)
          ) { memo: ElnoviaContext ->
            if (alignSymbolsByGrid) {
              elnovia.impl.Runtime.enterScope(memo, 190)
              val metrics = memo.gridAlignedMonospacedEditorFontMetrics()
              elnovia.impl.Runtime.exitScope(memo)
              metrics
            } else {
              elnovia.impl.Runtime.enterScope(memo, 191)
              val metrics1 = memo.paragraphMonospacedEditorFontMetrics()
              elnovia.impl.Runtime.exitScope(memo)
              metrics1
            }
          }
        )
        elnovia.impl.Runtime.exitScope(cellConsumer)
        // Tall enough for the shown lines plus one, with some extra space
        val maxHeight = with(metrics) {

          // For a 3-line document with a cap of 10, the bound is 4 line heights plus 12dp. For a
          // 500-line document it is 11 line heights plus 12dp. Because heightIn sets only a
          // maximum, shorter content stays smaller.
          effectiveLineHeight * (minOf(fileInfo.editorEntity.document.text.lineCount,
                                       maxEditorLineCount) + 1) + 12.dp
        }

        elnovia.impl.Runtime.enterScope(cellConsumer, 194)

        cellConsumer.withModifier(
          Modifier.heightIn(max = maxHeight),
          elnovia.impl.Runtime.closure(
            arrayOf<Any?>(fileInfo, editorDataState)
          ) { withModifier: ElnoviaContext ->
            elnovia.impl.Runtime.enterScope(withModifier, 193)
            // The view reads the editor data through the State and receives an empty persistent
            // settings map, not any additional settings.
            withModifier.editorEntityView(
              fileInfo.editorEntity,
              editorData = editorDataState,
              settings = MutableBoundedOpenMap.from(
                persistentHashMapOf()
              ).persistent(),
            )
            elnovia.impl.Runtime.exitScope(withModifier)
          }
        )
        elnovia.impl.Runtime.exitScope(cellConsumer)
      }
    )
    elnovia.impl.Runtime.exitScope(column)
  }
}
