/*
 * Renders a diff tab as a title strip above an area holding two editors. renderDiffTab gets the
 * left and right editors from makeDiffEditors and keeps split and scroll state per tab. It passes
 * these to closures that lay out the title row and the editor area. makeDiffEditors builds each
 * side through editorForDiff, attaches readers that the tab's diff derives from both texts, and
 * links each side to its counterpart. Side titles are drawn by diffSideTitleView, which uses
 * fileWithIconView for file-based titles.
 */
package fleet.diff.frontend

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.compose.foundation.contextActions
import fleet.compose.theme.Edge
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.fsd.fileIcon
import fleet.frontend.ui.db.durableState
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap

import kotlin.Pair

import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData

@Composable
fun ElnoviaContext.renderDiffTab(pluginScope: PluginScope, tab: DiffTab) {
  // Both editors are built before layout so the title row and the editor area work from the same
  // pair.
  val (leftEditor, rightEditor) = makeDiffEditors(pluginScope, tab)
  val titleHorizontalPadding = 16.dp
  // The split state is keyed by the tab and the name "splitState", and both the title-row closure
  // and the editor-area closure receive it, so titles and editors follow the same split.
  val splitState = durableState(tab, "splitState", DiffTabEntityViewRenderDiffTabSplitStateClosure)

  Column {
    Row(
      deltaPlaqueModifier(theme[ThemeKeys.editorBackground], BorderStroke(Thickness.regular, theme[ThemeKeys.separatorDefault]), enumSetOf(Edge.Bottom), 0.dp).fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
      content = DiffTabEntityViewRenderDiffTabClosure1x1(splitState, tab, titleHorizontalPadding),
    )
    // The scroll state is keyed by the same tab under its own name and goes only to the
    // editor-area closure.
    val scrollState = durableState(tab, "scrollState", DiffTabEntityViewRenderDiffTabScrollStateClosure1x1)
    withModifier(
      Modifier.fillMaxHeight(),
      DiffTabEntityViewRenderDiffTabClosure1x2(leftEditor, rightEditor, titleHorizontalPadding, splitState, scrollState),
    )
  }
}

@Composable
internal fun RowScope.diffSideTitleView(
  title: DiffSideLocationTitle,
  widthFraction: Float,
  horizontalPadding: Dp,
) {
  // The fraction is applied before the padding, so the padding sits inside that share of the row;
  // a fraction of 0.5 gives half the row width, including padding.
  Row(
    modifier = Modifier.fillMaxWidth(widthFraction).padding(horizontal = horizontalPadding),
  ) {
    when (title) {
      is DiffSideLocationTitle.Text -> UiText(text = title.value)
      is DiffSideLocationTitle.File -> {
        fileWithIconView(title.address)
      }
      is DiffSideLocationTitle.Selection -> {
        // A selection shows its source file with a prefix, so a source named Main.kt reads
        // "Selection from Main.kt".
        fileWithIconView(title.source, "Selection from ")
      }
    }
  }
}

@Composable
private fun RowScope.fileWithIconView(address: FileAddress, prefix: String = "") {
  Icon(fileIcon(address))
  Spacer(modifier = Modifier.width(4.dp))
  UiText(text = prefix + address.name)
  Spacer(modifier = Modifier.width(4.dp))
  // The parent path is drawn only when the address has a parent; otherwise the icon and name stand
  // alone.
  parent(address)?.let { parent ->
    FlexiblePath(parent)
  }
}

@Composable
private fun ElnoviaContext.makeDiffEditors(
  pluginScope: PluginScope,
  tab: DiffTab
): Pair<DiffSideEditor, DiffSideEditor> {
  // Opening a file from this side's editor launches a saga on the tab, passing the chosen location
  // to the left-side closure.
  val leftEditor = editorForDiff(pluginScope, tab.leftEditor, tab.leftMarkup.markup) { location ->
    pluginScope.saga(tab, body = DiffTabEntityViewMakeDiffEditorsLeftEditorClosure1x1(location, tab))
  }
  val rightEditor = editorForDiff(pluginScope, tab.rightEditor, tab.rightMarkup.markup) { location ->
    pluginScope.saga(tab, body = DiffTabEntityViewMakeDiffEditorsRightEditorClosure1x1(location, tab))
  }
  // Readers come from one call over both texts because the diff relates the left and right sides
  // to each other.
  val (leftReader, rightReader) = tab.diff.readers(leftEditor.data.text, rightEditor.data.text)
  val leftEwr = DiffSideEditorWithReader(leftEditor, leftReader)
  val rightEwr = DiffSideEditorWithReader(rightEditor, rightReader)
  // Each side gets its own editor and reader first and the opposite side second; the right side
  // mirrors this order.
  val left = diffEditor(leftEwr, rightEwr, false)
  val right = diffEditor(rightEwr, leftEwr, false)
  // The first element pairs left with right, matching the (leftEditor, rightEditor) destructuring
  // in renderDiffTab.
  return Pair(assoc(left, right), assoc(right, left))
}

@Composable
private fun ElnoviaContext.editorForDiff(
  pluginScope: PluginScope,
  editor: DiffEditorEntity,
  markup: DiffSideEditorMarkup,
  openFile: (DiffSideLocation.File) -> Unit,
): DiffSideEditor {
  // Rendered by the editor when it has no content, offering an "Open File" action
  val emptyStateRenderer: @Composable ElnoviaContext.(BoundedOpenMap<EditorData, Any>) -> Unit = {
    Row(
      Modifier.contextActions(
        buildAction(
          DiffActionIds.OpenFileInEmptyDiff.id,
          "Open File",
          DiffTabEntityViewEditorForDiffEmptyStateRendererClosure1x1(editor, openFile),
        ),
      ),
      content = DiffTabEntityViewEditorForDiffEmptyStateRendererClosure1x2,
    )
  }
  // The markup is applied to the themed base editor, then the copied data replaces only its
  // empty-state renderer.
  return editorForDiff(pluginScope, editor, theme).applyMarkup(markup).let {
    it.copy(data = it.data.copy(emptyStateRenderer = emptyStateRenderer))
  }
}
