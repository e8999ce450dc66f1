package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.pointerInput
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.paragraphEditorCharacterMetrics
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.testData
import fleet.compose.foundation.FocusDataModifier
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.set
import elnovia.state
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.list.ListSelectionActionId
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.model.performActionViaTriggers
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.Key as WmKey
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.SHIFT
import elnovia.ui.core.actionContext
import elnovia.ui.core.focusNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.core.DesktopWindow
import elnovia.ui.core.rawKeyPress
import fleet.compose.foundation.input.InputHandlerKey

/**
 * The model of an input kept in [state], with the callbacks that its typing, Enter and Escape call;
 * [onCommit], [onReformat] and [endEdit] are other names of [onConfirm] (Enter: the typed text is applied and the edit
 * ends), [onValueChange], [onSet] and [save] other names of [onInput] (each typed change is kept), [onReset] and
 * [reset] other names of [onCancel] (Escape: the text is set back).
 * [onChangeCallback] hears every change of the input's data (its text or its caret), with the data before and after.
 */
fun textInputModel(
  state: StateCell<TextInputData>,
  onInput: (HandlerScope.(String) -> Unit)? = null,
  onCancel: (HandlerScope.(String) -> Unit)? = null,
  onCaretMoveOrInput: (HandlerScope.(String, Long) -> Unit)? = null,
  onConfirm: (HandlerScope.(String) -> Unit)? = null,
  vararg noClash: Unit,
  onValueChange: (HandlerScope.(String) -> Unit)? = null,
  onCommit: (HandlerScope.(String) -> Unit)? = null,
  onSet: (HandlerScope.(String) -> Unit)? = null,
  onReset: (HandlerScope.(String) -> Unit)? = null,
  onReformat: (HandlerScope.(String) -> Unit)? = null,
  onChangeCallback: ((before: TextInputData, after: TextInputData) -> Unit)? = null,
  save: (HandlerScope.(String) -> Unit)? = null,
  reset: (HandlerScope.(String) -> Unit)? = null,
  endEdit: (HandlerScope.(String) -> Unit)? = null,
): TextInputModel {
  val onChange = onChangeCallback?.let { callback ->
    // The data last seen, so that each change can be told with what it replaced.
    var last = state.readNonReactive()
    val hook: HandlerScope.(String, Long) -> Unit = { _, _ ->
      val now = state.readNonReactive()
      if (now != last) {
        val before = last
        last = now
        callback(before, now)
      }
    }
    hook
  }
  val caretOrInput: (HandlerScope.(String, Long) -> Unit)? = when {
    onChange == null -> onCaretMoveOrInput
    onCaretMoveOrInput == null -> onChange
    else -> { text, caret -> onCaretMoveOrInput(this, text, caret); onChange(this, text, caret) }
  }
  return TextInputModel(state, onInput ?: onValueChange ?: onSet ?: save, onCancel ?: onReset ?: reset, caretOrInput,
                        onConfirm ?: onCommit ?: onReformat ?: endEdit)
}

/**
 * The model of an input whose state this view keeps, starting with [text]; each change of the text calls [onChange],
 * and [onTextChanged] with the handler scope of the change.
 */
@Composable
fun ElnoviaContext.textInputModel(
  text: String = "",
  mode: TextInputMode = TextInputMode.OneLine,
  isPassword: Boolean = false,
  onTextChanged: ((HandlerScope, String) -> Unit)? = null,
  onChange: ((String) -> Unit)? = null,
): TextInputModel = textInputModel(
  state { createTextInputData(text, mode = mode, masked = isPassword) },
  onInput = if (onChange == null && onTextChanged == null) null else { input ->
    onChange?.invoke(input)
    onTextChanged?.invoke(this, input)
  },
)

/**
 * The model of an input whose state this view keeps, starting with [text] and asking for focus when
 * [focused]; Escape calls [onValueChange] (the typed value is dropped) and Enter calls [onSubmit], each with the current text.
 */
@Composable
fun ElnoviaContext.textInputModel(
  text: String,
  focused: Boolean,
  onValueChange: (HandlerScope, String) -> Unit,
  onSubmit: (HandlerScope, String) -> Unit,
): TextInputModel = textInputModel(
  state { createTextInputData(text, requestFocus = focused) },
  onCancel = { onValueChange(this, it) },
  onConfirm = { onSubmit(this, it) },
)

/** A placeholder text in the dimmed color of the inputs, laid out with [modifier]. */
@Composable
fun ElnoviaContext.simplePlaceholder(text: String, modifier: Modifier = Modifier) {
  BasicText(text, modifier, style = TextStyle(color = defaultTextInputColors().disabled.text))
}

/** A placeholder builder that shows [text]. */
fun simplePlaceholderBuilder(text: String): @Composable ElnoviaContext.() -> Unit = { simplePlaceholder(text) }

/** A text input that shows [placeholder] while it is empty. */
@Composable
fun ElnoviaContext.textInput(
  model: TextInputModel,
  modifier: Modifier = Modifier,
  placeholder: String,
  style: TextInputStyle = defaultTextInputStyle(),
  icon: ThemeKey<String>? = null,
  leadingContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  trailingContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) = textInput(model, modifier, style, { simplePlaceholder(placeholder) }, icon, leadingContent, trailingContent)

/** A text input whose state this view keeps, starting with [text]; each change of the text calls [onTextChange]. */
@Composable
fun ElnoviaContext.textInput(
  text: String,
  modifier: Modifier = Modifier,
  style: TextInputStyle = defaultTextInputStyle(),
  onTextChange: ((String) -> Unit)? = null,
) = textInput(textInputModel(text, onChange = onTextChange), modifier, style)

/**
 * A text input on a Compose text field: shows the text, caret and selection of the model's state and
 * writes each change back into it, then calls onInput (when the text changed) and onCaretMoveOrInput.
 * Enter calls onConfirm (Shift+Enter types a new line in a multi-line input), Escape calls onCancel.
 */
@Composable
fun ElnoviaContext.textInput(
  model: TextInputModel,
  modifier: Modifier = Modifier,
  style: TextInputStyle = defaultTextInputStyle(),
  placeholder: (@Composable ElnoviaContext.() -> Unit)? = null,
  icon: ThemeKey<String>? = null,
  leadingContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  trailingContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  val data = read(model.state)
  val collector = remember { ActionContextCollector() }
  val focusRequester = remember { FocusRequester() }
  var focused by remember { mutableStateOf(false) }
  val colors = style.colors
  val stateColors = when {
    !data.enabled -> colors.disabled
    focused -> colors.focused
    else -> colors.default
  }
  LaunchedEffect(data.requestToFocusCounter) {
    // A requester not yet attached to the field cannot take focus; the next counter value retries.
    if (data.requestToFocusCounter > 0L) runCatching { focusRequester.requestFocus() }
  }
  val handler = { HandlerScope(collector.collectActionContext()) }
  // The focus path of the input's place (the dialog or panel it is in), read as a key press reads it.
  val viewFocusNode = focusNode
  val keyActionContext = {
    collector.collectActionContext() + try { actionContext(viewFocusNode, includeChildren = false) } catch (_: IllegalArgumentException) { ActionContext() }
  }
  val keymap = LocalTriggerChords.current
  val mode = data.mode
  val held = TextFieldValue(data.content, data.fieldSelection())
  // The values typed that the state does not hold yet, after the one it held then: a state written later (a db cell)
  // shows them until it holds the last, so that a redraw with its older value takes no keystroke back out of the field.
  val typed = remember { mutableStateListOf<TextFieldValue>() }
  val at = typed.indexOfLast { it.text == held.text && it.selection == held.selection }
  if (typed.isNotEmpty() && (at < 0 || at == typed.lastIndex)) typed.clear() else repeat(at) { typed.removeAt(0) }
  val value = typed.lastOrNull() ?: held
  // The caller's modifier goes on the field itself, so that weights and alignments of its parent apply.
  var fieldModifier = modifier
    .actionContextCollector(collector)
    .testData(TEXT_INPUT_FOCUS_REF_TEST_KEY, focusNode)
    .defaultMinSize(style.minWidth, style.minHeight)
  if (style.maxWidth.value.isFinite()) fieldModifier = fieldModifier.widthIn(max = style.maxWidth)
  val boxModifier = Modifier
    .background(stateColors.fill, style.shape)
    .border(style.borderWidth, if (focused && style.focusRing) colors.focusRing else stateColors.border, style.shape)
    .padding(style.padding)
  // Whether the caret or selection moved since the last frame (a click, Home, End, Ctrl+A): the text field types into
  // the value of its last frame and its own typing since, which then lacks the move (see the keys below).
  val moved = remember { BooleanArray(1) }
  // The key press that an input handler took (below): its key-typed event, which comes next, is no text for the field
  // (its time may be a millisecond later than the press's: the X toolkit reads the clock for each).
  val handledPress = remember { arrayOfNulls<java.awt.event.KeyEvent>(1) }
  moved[0] = false
  val onValueChange: (TextFieldValue) -> Unit = { changed ->
    val old = model.state.readNonReactive()
    val new = old.withValue(changed.text, changed.selection.start.toLong(), changed.selection.end.toLong())
    if ((new !== old || typed.isNotEmpty()) && old.editor.writable) {
      if (changed.text == (typed.lastOrNull() ?: held).text) moved[0] = true
      // A db cell may already hold text from elsewhere that the frame shown lacks (letters that an editor passed on to
      // its Find field before the field had the focus, see typingEditorHandler): text typed here goes onto that text.
      val base = typed.lastOrNull() ?: TextFieldValue(old.content, old.fieldSelection())
      val inserted = changed.text.takeIf { changed.selection.collapsed && changed.selection.end >= base.selection.min }?.substring(base.selection.min, changed.selection.end)
      val typing = !inserted.isNullOrEmpty() && changed.text == base.text.replaceRange(base.selection.min, base.selection.max, inserted)
      if (typed.isEmpty()) typed.add(held)
      typed.add(changed)
      model.state.update { if (typing && it.content != base.text) it.typeIn(inserted!!) else new }
      if (new.content != old.content) model.onInput?.invoke(handler(), new.content)
      model.onCaretMoveOrInput?.invoke(handler(), new.content, new.caretOffset)
    }
  }
  CompositionLocalProvider(LocalTextSelectionColors provides TextSelectionColors(colors.caret, colors.selection)) {
    BasicTextField(
      value = value,
      // After a move, the text field's changes are built on its value of the last frame (its focus loss hands that
      // value back): one with other text than the value as it is now would take back the keys edited here since.
      onValueChange = { changed -> if (!moved[0] || changed.text == (typed.lastOrNull() ?: held).text) onValueChange(changed) },
      modifier = fieldModifier
        .focusRequester(focusRequester)
        .onFocusChanged { focused = it.isFocused }
        .onPreviewKeyEvent { event ->
          // A key that comes before the next frame acts here on the value as it is now: the text field's Home and End
          // act on the value of its last frame (they took back the keys typed since), and its typing after a move
          // of the caret or selection, or a change from outside, on that value without the move.
          val now = typed.lastOrNull() ?: model.state.readNonReactive().let { TextFieldValue(it.content, it.fieldSelection()) }
          val char = event.awtEventOrNull?.takeIf { it.id == java.awt.event.KeyEvent.KEY_TYPED }?.keyChar
          if (char != null && handledPress[0]?.keyChar == char) return@onPreviewKeyEvent true.also { handledPress[0] = null }
          // The character of a chord with Ctrl or Meta (Ctrl+/ brings a typed '/') is no text; Ctrl with Alt is AltGr on Windows.
          if (char != null && (event.isCtrlPressed || event.isMetaPressed) && !event.isAltPressed) return@onPreviewKeyEvent true
          val (start, end) = now.selection.min to now.selection.max
          val plain = event.type == KeyEventType.KeyDown && !event.isCtrlPressed && !event.isMetaPressed && !event.isAltPressed && !event.isShiftPressed
          val typingBehind = moved[0] || typed.isEmpty() && now != value
          when {
            now == value -> null
            plain && (event.key == Key.MoveHome || event.key == Key.MoveEnd) && mode is TextInputMode.OneLine ->
              TextFieldValue(now.text, TextRange(if (event.key == Key.MoveHome) 0 else now.text.length))
            !typingBehind -> null
            char != null && char != java.awt.event.KeyEvent.CHAR_UNDEFINED && !char.isISOControl() ->
              TextFieldValue(now.text.replaceRange(start, end, char.toString()), TextRange(start + 1))
            plain && event.key == Key.Backspace && (start < end || start > 0) ->
              (if (start < end) start else start - Character.charCount(now.text.codePointBefore(start))).let { TextFieldValue(now.text.removeRange(it, end), TextRange(it)) }
            plain && event.key == Key.Delete && (start < end || end < now.text.length) ->
              (if (start < end) end else end + Character.charCount(now.text.codePointAt(end))).let { TextFieldValue(now.text.removeRange(start, it), TextRange(start)) }
            else -> null
          }?.let { onValueChange(it); return@onPreviewKeyEvent true }
          if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
          // A key press goes first to the input handlers of the input's place, the innermost first, as the window gives its
          // views theirs (the Vim command line's keys go to Vim: its text, Backspace, Left, Up, Ctrl+B, Ctrl+R); not to those
          // of the view around it (an editor's input interceptor: the keys of its Find bar would go to Vim's editor)
          val frame = event.awtEventOrNull?.component?.let { it as? java.awt.Window ?: javax.swing.SwingUtilities.getWindowAncestor(it) }
          val raw = DesktopWindow.shown.values.firstOrNull { (it as? DesktopWindow)?.frame === frame }?.let { rawKeyPress(it.windowId, event) }
          if (raw != null && keyActionContext().let { context -> collector.collectActionContext(false).get(InputHandlerKey)?.reversed()?.any { it(HandlerScope(context), raw) == Propagate.STOP } } == true)
            return@onPreviewKeyEvent true.also { handledPress[0] = event.awtEventOrNull }
          when {
            event.key == Key.Enter && (mode is TextInputMode.OneLine || !event.isShiftPressed) && model.onConfirm != null -> {
              model.onConfirm?.invoke(handler(), model.state.readNonReactive().content)
              true
            }
            event.key == Key.Escape && model.onCancel != null -> {
              model.onCancel?.invoke(handler(), model.state.readNonReactive().content)
              true
            }
            // Escape that the input does not take goes to the keymap, as the window sends it (a speed search's clear,
            // speedSearch/clear), which the popup the field may stand in (the query of a speed search) would keep.
            event.key == Key.Escape && !event.isShiftPressed && !event.isCtrlPressed && !event.isAltPressed && !event.isMetaPressed ->
              keymap[Chord(listOf(Input.Keystroke(WmKey("escape"), ModifiersState.NONE)))]?.let { keyActionContext().performActionViaTriggers(it) == Propagate.STOP } ?: false
            // A one-line input that confirms nothing itself leaves Enter to the confirm of the place it is in (the
            // list of the goto panel under its query), which the text field would swallow; a chord of Enter with a
            // modifier (Alt+Enter) goes to the keymap, as the window sends it, which the text field would take as Enter;
            // so does Ctrl+H (Replace in the find field), which the text field would take as Backspace, and Alt+Up/Down
            // (the query history of the goto panel), which the list's cursor would take as Up/Down.
            event.key == Key.Enter && mode is TextInputMode.OneLine && (event.isCtrlPressed || event.isMetaPressed || event.isAltPressed) ||
              event.key == Key.H && event.isCtrlPressed || (event.key == Key.DirectionUp || event.key == Key.DirectionDown) && event.isAltPressed ->
              keymap[Chord(listOf(Input.Keystroke(WmKey(when (event.key) { Key.H -> "h"; Key.DirectionUp -> "up"; Key.DirectionDown -> "down"; else -> "enter" }), ModifiersState(buildSet {
                if (event.isShiftPressed) add(ModifierKey.SHIFT); if (event.isCtrlPressed) add(ModifierKey.CONTROL)
                if (event.isAltPressed) add(ModifierKey.ALT_OPTION); if (event.isMetaPressed) add(ModifierKey.COMMAND_WIN_SUPER)
              }))))]?.let { keyActionContext().performActionViaTriggers(it) == Propagate.STOP } ?: false
            event.key == Key.Enter && mode is TextInputMode.OneLine ->
              keyActionContext().performAction(CommonTrigger.Confirm) == Propagate.STOP
            // Ctrl+A selects the text as it is now: the text field selects the text it was last composed with, which
            // lacks the keys typed since (a window busy composing takes several keys between two of its frames).
            event.key == Key.A && (event.isCtrlPressed || event.isMetaPressed) && !event.isShiftPressed && !event.isAltPressed -> {
              val text = typed.lastOrNull()?.text ?: model.state.readNonReactive().content
              onValueChange(TextFieldValue(text, TextRange(0, text.length)))
              true
            }
            // Down and Up move the cursor of the list of that place, which the text field would take as caret moves.
            (event.key == Key.DirectionDown || event.key == Key.DirectionUp) && mode is TextInputMode.OneLine && !event.isShiftPressed ->
              keyActionContext().performAction(
                (if (event.key == Key.DirectionDown) ListSelectionActionId.CursorDown else ListSelectionActionId.CursorUp).id
              ) == Propagate.STOP
            else -> false
          }
        }
        // A typed character is the field's own text (its typed event brings it in): the key press goes no further, to
        // the typing actions of the views around the field (the editor the find field is over).
        .onKeyEvent { event ->
          event.type == KeyEventType.KeyDown && !event.isCtrlPressed && !event.isMetaPressed && !event.isAltPressed &&
            event.utf16CodePoint != java.awt.event.KeyEvent.CHAR_UNDEFINED.code && !event.utf16CodePoint.toChar().isISOControl()
        },
      enabled = data.enabled,
      readOnly = !data.editor.writable,
      textStyle = TextStyle(color = stateColors.text),
      singleLine = mode is TextInputMode.OneLine,
      minLines = (mode as? TextInputMode.MultiLine)?.minLines ?: 1,
      maxLines = (mode as? TextInputMode.MultiLine)?.maxLines ?: 1,
      visualTransformation = if (data.masked) PasswordVisualTransformation() else VisualTransformation.None,
      cursorBrush = SolidColor(colors.caret),
      decorationBox = { inner ->
        val box: @Composable ElnoviaContext.() -> Unit = {
          Row(boxModifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) icon(icon, DpSize(16.dp, 16.dp), palette = mapOf("icon" to stateColors.text))
            leadingContent?.invoke(this@textInput)
            Box(Modifier.weight(1f, fill = false)) {
              if (data.content.isEmpty() && placeholder != null) placeholder.invoke(this@textInput)
              inner()
            }
            trailingContent?.invoke(this@textInput)
          }
        }
        // The view-context modifiers of the caller's modifier (a validation popup, context actions), which the text field
        // does not apply, wrap the field's box, as the layouts apply them to their content.
        modifier.foldOut(box) { element, content ->
          if (element is ElnoviaModifier && element !is FocusDataModifier) element.wrap(content, DebugLocation(content)) else content
        }(this@textInput)
      },
    )
  }
}

/** The end of the primary selection that is not the caret. */
private fun TextInputData.anchor(): Long = if (caretOffset == selectionEnd) selectionStart else selectionEnd

/**
 * The selection that the text field shows: from [anchor] to the caret; a caret inside its selection (an inline rename's
 * input: the caret where it stood in the name, the whole name selected) shows the whole selection, the caret at its end,
 * as a text field's caret stands at an end of its selection.
 */
private fun TextInputData.fieldSelection(): TextRange =
  if (caretOffset > selectionStart && caretOffset < selectionEnd) TextRange(selectionStart.toInt(), selectionEnd.toInt())
  else TextRange(anchor().toInt(), caretOffset.toInt())

/** A text input of [state] drawn with [style], showing [hintText] while empty. */
@Composable
fun ElnoviaContext.TextInput(
  state: TextInputModel,
  style: TextInputStyle = defaultTextInputStyle(),
  hintText: String? = null,
  modifier: Modifier = Modifier,
) = textInput(state, modifier, style, hintText?.let { hint -> { simplePlaceholder(hint) } })

/**
 * A text input on an editor: [model] edits [editorData], drawn in the box of [style] and at most [maxLines] lines
 * high (it scrolls past that), with [placeholder] over it while its text is empty and [decorationBox] after it,
 * placed at [alignment] of the row.
 */
@Composable
fun ElnoviaContext.textInput(
  model: EditorModel,
  editorData: EditorData,
  maxLines: Int = Int.MAX_VALUE,
  placeholder: (@Composable ElnoviaContext.() -> Unit)? = null,
  decorationBox: (@Composable ElnoviaContext.() -> Unit)? = null,
  alignment: Alignment.Vertical = Alignment.CenterVertically,
  style: TextInputStyle = defaultTextInputStyle(),
  modifier: Modifier = Modifier,
) = editorTextInput(model, editorData, maxLines, placeholder, decorationBox, alignment, style, modifier, onEnter = null)

/**
 * A text input on an editor, as above, for callers that name the editor's data [data]: at most [limit] lines high,
 * and Enter (without Shift) hands its text to [onEnter], when given, instead of going into the editor: the text with the
 * keys typed before the Enter, once the editor has taken them (they reach it after the key event). Arguments after
 * [modifier] go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.textInput(
  model: EditorModel,
  data: EditorData,
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  limit: Int = Int.MAX_VALUE,
  style: TextInputStyle = defaultTextInputStyle(),
  onEnter: (HandlerScope.(String) -> Unit)? = null,
) = editorTextInput(model, data, limit, null, null, Alignment.CenterVertically, style, modifier, onEnter)

@Composable
private fun ElnoviaContext.editorTextInput(
  model: EditorModel,
  editorData: EditorData,
  maxLines: Int,
  placeholder: (@Composable ElnoviaContext.() -> Unit)?,
  decorationBox: (@Composable ElnoviaContext.() -> Unit)?,
  alignment: Alignment.Vertical,
  style: TextInputStyle,
  modifier: Modifier,
  onEnter: (HandlerScope.(String) -> Unit)?,
) {
  val colors = style.colors.default
  val heightLimit = if (maxLines == Int.MAX_VALUE) Modifier
  else Modifier.heightIn(max = paragraphEditorCharacterMetrics('W').lineHeight * maxLines)
  val collector = remember { ActionContextCollector() }
  val focusRequester = remember { FocusRequester() }
  // Enter confirms when there is a handler for it; Shift+Enter still breaks the line. The letters typed just before it
  // are edits still on their way into the editor (the text drawn lacks them): the text is read once they are in.
  val scope = rememberCoroutineScope()
  val enterHandling = if (onEnter == null) Modifier
  else Modifier.onPreviewKeyEvent { event ->
    if (event.type == KeyEventType.KeyDown && event.key == Key.Enter && !event.isShiftPressed) {
      val handler = HandlerScope(collector.collectActionContext())
      scope.launch { model.mutate {}.join(); handler.onEnter(model.editor.document.text.toString()) }
      true
    } else false
  }
  Row(
    modifier
      .actionContextCollector(collector)
      .defaultMinSize(style.minWidth, style.minHeight)
      .background(colors.fill, style.shape)
      .border(style.borderWidth, colors.border, style.shape)
      // A click in the box that no part of it takes (below the text's lines, beside a taller placeholder) gives the
      // editor the focus.
      .pointerInput(focusRequester) { detectTapGestures { focusRequester.requestFocus() } }
      .padding(style.padding),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = alignment,
  ) {
    Box(Modifier.weight(1f).then(heightLimit).then(enterHandling)) {
      Editor(editorData, model, Modifier.fillMaxWidth().focusRequester(focusRequester))
      if (editorData.text.charCount == 0L && placeholder != null) placeholder.invoke(this@editorTextInput)
    }
    decorationBox?.invoke(this@editorTextInput)
  }
}
