/*
 * Renders one row of a breakpoint settings interline entity as a composable: a single-choice
 * segmented button row, then a code-styled text input bound to the entity's prompt editor. The
 * segmented row gets its content from a closure that receives the remembered selected-index state,
 * and the companion's helpers read and write a state of that same type. The text input's editor
 * data joins the preview editor settings with a small map of overrides. Its focus data comes from
 * a second closure built from the same entity. All of this runs inside the row scope, which the
 * casts require to also be an ElnoviaContext and a ReadScope.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRow
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.getPreviewEditorSettings
import fleet.frontend.ui.editor.subscribeToDaemon
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.MutableBoundedOpenMap
import fleet.util.openmap.plus
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.TextInputTextStyle
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.CaretRenderers
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInput

/**
 * Implements the composable function type directly, so an instance can be passed wherever a
 * RowScope content lambda is expected.
 */
internal class BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1(private val settingsInterlineEntity: BreakpointSettingsInterlineEntity, private val pluginScope: PluginScope) : @Composable (RowScope) -> Unit {

  @Composable
  override fun invoke(rowScope: RowScope) {
    // The row scope handed in by the view context's Row is that view context too.
    with(rowScope as ElnoviaContext) {
      // Remembered so the selection survives recomposition; it starts at -1 and is handed to the
      // segmented content closure.
      var selectedIndex = remember { mutableStateOf(-1) }
      // Selected segments use the theme's red icon background color.
      SingleChoiceSegmentedButtonRow(selectedContainerColor = getTheme(rowScope as ReadScope)[ThemeKeys.iconBackgroundRed],
                                     content = BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1x1(selectedIndex))
      // Not wrapped in remember, so this call is made again on every recomposition.
      var model = settingsInterlineEntity.promptEditor.editorModel(pluginScope, true)
      var data = editorData(settingsInterlineEntity.promptEditor,
                            getTheme(rowScope as ReadScope),
                            plus(getPreviewEditorSettings(), MutableBoundedOpenMap.from<EditorSettingsDomain, Any>(persistentHashMapOf()).apply({
                              set(EditorSettingsKey(EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar), false)
                              set(EditorSettingsKey(EditorRenderingSettingsKeys.caretShape), CaretRenderers.Vertical)
                            }).persistent()))
      subscribeToDaemon(settingsInterlineEntity.promptEditor)
      textInput(model = model,
                data = data,
                modifier = Modifier.fillMaxSize().focusData(BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1x2(settingsInterlineEntity)),
                style = innerTextInputStyle().copy(textStyle = TextInputTextStyle.Code))
    }
  }

  companion object {

    // Accessors for the selected segment index state
    internal fun selectedIndexValue(selectedIndex: MutableState<Int>): Int {
      return selectedIndex.value
    }

    /**
     * Writing through the MutableState lets composables that read it recompose.
     */
    internal fun setSelectedIndex(selectedIndex: MutableState<Int>, i: Int) {
      selectedIndex.value = i
    }
  }
}
