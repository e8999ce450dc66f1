/*
 * Derives the gutter's display settings from the editor data currently held in the state. The
 * value is read once per call and the context argument is ignored.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.EditorRenderingSettingsKeys
import elnovia.ElnoviaContext
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget

internal class EditorGutterEditorGutterClosure2(private val editorDataState: State<EditorData>) :
  Function1<ElnoviaContext, EditorViewSettings> {
  override fun invoke(memo: ElnoviaContext): EditorViewSettings {
    val editorData = editorDataState.value
    val showBreakpointColumn =
      breakpointsSupported(editorData) or (editorData.meta[GutterHoverWidget] != null)
    val showLineNumbers: Boolean =
      editorData.settings[EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey()] !=
        RenderLineNumbers.Off
    val showLineState: Boolean =
      editorData.settings[EditorRenderingSettingsKeys.showLineStatus.toEditorSettingsKey()] != false
    val showFoldGutter = hasFoldings(editorData)
    val gutterHoverWidget =
      editorData.meta[GutterHoverWidget]
        ?: if (breakpointsSupported(editorData)) {
          BreakpointHoverRenderer
        } else {
          null
        }
    // Arguments are positional, so their order must match the constructor.
    return EditorViewSettings(
      showBreakpointColumn,
      showLineNumbers,
      showLineState,
      showFoldGutter,
      gutterHoverWidget,
    )
  }
}
