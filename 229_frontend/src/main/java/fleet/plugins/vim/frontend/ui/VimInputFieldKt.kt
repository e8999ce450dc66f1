package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists
import com.maddyhome.idea.vim.api.VimEditor

import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.input.inputHandler
import fleet.compose.foundation.onFocusLost
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.handleKey
import fleet.plugins.vim.frontend.interceptInput
import fleet.plugins.vim.frontend.vimPluginScope

import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.TextInputColors
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStateColors
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.defaultTextInputColors
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.events.HandlerScope

/**
 * Vim command-line input: the renderer's label followed by a text input whose keys are passed
 * through [interceptInput] for [owningEditor]. [onFocusLost] is called when the input loses focus.
 */
@Composable
internal fun ElnoviaContext.VimInputField(
  vimCommandLineRenderer: VimCommandLineRenderer,
  owningEditor: VimEditor,
  onFocusLost: () -> Unit,
) {
  // Edits are written back asynchronously, so the cell can briefly hold a value the renderer
  // entity does not yet have; a key that comes after <Esc> or <CR> deleted the renderer reads an
  // empty line, as long as the field stays.
  val textInputState = dbCell(read = { vimCommandLineRenderer.takeIfExists()?.textInputData ?: createTextInputData("") }) { newValue ->
    vimPluginScope().changeAsync {
      set(vimCommandLineRenderer, VimCommandLineRenderer.TextInputDataAttr, newValue)
    }
  }
  val baseStyle = defaultTextInputStyle()
  val defaultColors = defaultTextInputColors()
  val surface = theme[ThemeKeys.backgroundPrimary]
  // Fill is left unspecified and the border matches the surface, so the input blends into the row
  // background instead of looking like a boxed field.
  val neutralColors = TextInputColors(
    default = TextInputStateColors(fill = Color.Unspecified,
                                   border = surface,
                                   text = defaultColors.default.text),
    disabled = TextInputStateColors(fill = defaultColors.disabled.fill,
                                    border = defaultColors.disabled.fill,
                                    text = defaultColors.disabled.text),
    focused = TextInputStateColors(fill = Color.Unspecified,
                                   border = surface,
                                   text = defaultColors.focused.text),
    caret = defaultColors.caret,
    selection = defaultColors.selection,
    focusRing = defaultColors.focusRing,
  )

  // Square corners and no left padding keep the typed text flush against the label; the label
  // supplies the 6 dp start padding instead.
  val neutralStyle = TextInputStyle(
    neutralColors,
    RoundedCornerShape(0.dp),
    PaddingValues(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp),
    false,
    baseStyle.minWidth,
    baseStyle.minHeight,
    TextInputTextStyle.Code,
  )

  Row(modifier = Modifier.padding(0.dp).background(surface)) {
    UiText(text = vimCommandLineRenderer.label, styleKey = TextStyleKeys.Code, backgroundColor = surface,
           modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp))
    // Every key event that the text field leaves is routed through the Vim handler for the owning
    // editor, in that editor's context, so command-line keys are seen by Vim and not only by the
    // text field; Enter and Escape, which the field takes, go to Vim as <CR> and <Esc>.
    textInput(model = TextInputModel(state = textInputState,
                                     onConfirm = { owningEditorScope(owningEditor).handleKey(vimPluginScope(), "<CR>", owningEditor) },
                                     onCancel = { owningEditorScope(owningEditor).handleKey(vimPluginScope(), "<Esc>", owningEditor) }),
              modifier = Modifier.padding().autoFocus().onFocusLost {
                onFocusLost()
              }.inputHandler { inputEvent ->
                owningEditorScope(owningEditor).interceptInput(inputEvent, owningEditor)
              },
              style = neutralStyle)
  }
}

/**
 * This scope with the model and entity of [editor] in its context, as its own keys have them: the
 * key handler of Vim and the commands it runs (`:w`) act on that editor.
 */
private fun HandlerScope.owningEditorScope(editor: VimEditor): HandlerScope {
  val fleetEditor = editor as? FleetMutableVimEditor ?: return this
  val withModel = actionContext.put(CommonDataKeys.editorModel, fleetEditor.editorModel)
  return HandlerScope(fleetEditor.editorEntity?.let { withModel.put(FleetDataKeys.lastEditorEntity, it) } ?: withModel)
}
