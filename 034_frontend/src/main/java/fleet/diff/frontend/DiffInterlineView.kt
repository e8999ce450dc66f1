/*
 * Renders one diff interline as an editor view of the interline's left editor, limited to its
 * paint range and tinted by whether the interline is a deletion. Its horizontal scroll reads and
 * writes the host editor's scroll state taken from the meta map. Editor data is built in a cell
 * and passed, with a remembered editor model, to a closure that draws editor and gutter under the
 * host's gutter layout. When the interline is closeable and the islands layout setting is off, a
 * delete control is overlaid at the top-end corner.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.common.settings.querySettingsKey
import fleet.compose.runtime.rememberCell
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.editor.GutterLayout
import fleet.frontend.ui.editor.LocalGutterLayout
import fleet.frontend.ui.editor.editorModel
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.editorScheme
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth

@Composable
fun ElnoviaContext.renderDiffInterline(
  interline: DiffInterline,
  meta: BoundedOpenMap<EditorData, Any>,
) {
  val leftEditor = interline.leftEditor
  val pluginScope = LocalPluginScope.current

  val leftEditorPaintRange = interline.leftEditorPaintRange
  val diffEditorBackground =
    if (interline.isDeletion) editorScheme.diffDeletedWithBorder
    else editorScheme.diffModifiedWithBorder

  // The `!!` means meta must hold a horizontal scroll state, or this throws; a missing scrollbar
  // width just falls back to 0.
  val editorScrollState = meta[EditorHorizontalScrollState]!!
  val wrappedScrollBarWidth = meta[EditorVerticalScrollbarAreaWidth] ?: 0
  // Both the read and the update delegate to the host's state, so the interline and the host
  // editor share one horizontal scroll position.
  val interlineScrollState = state({ read(editorScrollState) }, { f -> editorScrollState.update { f(it) } })

  Box(propagateMinConstraints = true) {
    val gutterLayout = meta[GutterLayout]
    val settings = memo {
      leftEditorSettings(leftEditor)
    }

    val editorData = rememberCell @Composable {
        editorDataFactory(
          editor = leftEditor,
          settings = settings,
          paintRange = leftEditorPaintRange,
          backgroundColor = diffEditorBackground,
          scrollState = interlineScrollState,
          key = meta,
          gutterLayout = gutterLayout,
        )
    }

    // `remember` has no keys, so the model is built on first composition and kept even if the
    // interline later carries a different left editor.
    val editorModel = remember {
      leftEditor.editorModel(pluginScope, false)
    }

    Row(Modifier.fillMaxWidth()) {
      CompositionLocalProvider(
        LocalGutterLayout provides gutterLayout,
        content = DiffInterlineViewRenderDiffInterlineClosure1x1x3(editorData, editorModel)
      )
    }

    if (interline.closeable && !querySettingsKey<Boolean>(IslandsLayoutKey.islandsEnabledKey)) {
      // `matchParentSize` sizes this overlay to the outer Box without changing its measured size,
      // so the delete control pins to the interline's top-end corner.
      Box(Modifier.matchParentSize(), propagateMinConstraints = true) {
        Box(Modifier.align(Alignment.TopEnd)) {
          renderInterlineDeleteIfNeeded(interline,
                                        pluginScope, wrappedScrollBarWidth, diffEditorBackground,
                                        isShown = true)
        }
      }
    }
  }
}
