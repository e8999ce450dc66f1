/*
 * Chooses how each caret of an editor is drawn. If a file-template chooser is attached, every
 * caret gets a dimmed, static style. Otherwise the main caret gets the configured blink, pulse and
 * smooth style, passed through transformCaretStyle. Any other caret is coloured and labelled from
 * its user metadata. The editor, theme, renderer, main caret, setting flags and text are captured
 * at construction, and the instance is invoked as a composable once per caret with that caret and
 * whether the editor is active.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.editor.MultiCaret
import andel.text.Text
import andel.text.textLineAtOffset
import fleet.common.document.EditorEntity
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.editor.UserCaretMetaKey
import fleet.frontend.editor.isBusy
import fleet.frontend.editor.transformCaretStyle
import fleet.frontend.template.getFileTemplateChooser
import fleet.frontend.ui.icons.userColor
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.model.editorScheme
import elnovia.ui.components.editor.CaretRenderer
import elnovia.ui.components.editor.CaretStyle

internal class EditorEntityViewEditorDataClosure6(private val dbEditor: EditorEntity,
                                                  private val theme: Theme,
                                                  private val caretRenderer: CaretRenderer,
                                                  private val mainCaret: MultiCaret,
                                                  private val isCaretBlinkEnabled: Boolean,
                                                  private val caretPulseEnabled: Boolean,
                                                  private val isSmoothCaretEnabled: Boolean,
                                                  val text: Text) : @Composable (ElnoviaContext, MultiCaret, Boolean) -> CaretStyle {
  @Composable
  override fun invoke(editorData: ElnoviaContext, multiCaret: MultiCaret, active: Boolean): CaretStyle =
    if (dbEditor.getFileTemplateChooser() != null) {
      // This branch is checked before the main-caret test, so it overrides the main caret too; the
      // colour falls back to textDimmed when the comment attributes have no foreground.
      val stringAnnotation = theme.textAttrs(editorScheme.comment)
      CaretStyle(originalColor = stringAnnotation.foregroundColor ?: theme.get(ThemeKeys.textDimmed),
                 blinking = false,
                 pulsing = false,
                 smooth = false,
                 label = null,
                 caretRenderer = caretRenderer)
    }
    else if (multiCaret == mainCaret) {
      // The main caret blinks only when blinking is enabled and the editor is active, and pulses
      // only when pulsing is enabled and the editor is busy; it never carries a label.
      val caretStyle = CaretStyle(
        originalColor = theme.get(ThemeKeys.editorCaretBackground),
        blinking = isCaretBlinkEnabled && active,
        pulsing = caretPulseEnabled && dbEditor.isBusy,
        smooth = isSmoothCaretEnabled,
        label = null,
        caretRenderer = caretRenderer,
      )
      // Whatever transformCaretStyle returns is the result, so it may replace any field of the
      // base style built above.
      editorData.transformCaretStyle(caretStyle, dbEditor)
    }
    else {
      // The user is null when the caret has no UserCaretMetaKey entry; then no label is shown and
      // the colour falls back to editorCaretBackground.
      val user = multiCaret.meta[UserCaretMetaKey]
      val lineNumber = text.view().textLineAtOffset(multiCaret.primaryCaret.offset.toInt()).lineNumber
      val mainCaretLine = text.view().textLineAtOffset(mainCaret.primaryCaret.offset.toInt()).lineNumber

      // no user label while the line above this caret is next to the main caret's line
      val label =
        if (lineNumber - 1 in (mainCaretLine - 1)..(mainCaretLine + 1) && active) null
        else user?.username

      // Non-main carets never blink or pulse; only smoothness follows the setting.
      CaretStyle(
        originalColor = user?.let { editorData.userColor(it) } ?: theme.get(ThemeKeys.editorCaretBackground),
        blinking = false,
        pulsing = false,
        smooth = isSmoothCaretEnabled,
        label = label,
        caretRenderer = caretRenderer
      )
    }
}
