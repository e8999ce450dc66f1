/*
 * Shows and renders modal dialogs that capture a keyboard or extra-mouse-button chord for adding
 * or replacing a shortcut of a trigger. showAddShortcutDialog and showReplaceShortcutDialog create
 * dialog entities, and changeDialogExt registers a renderer for each entity class; the add and
 * replace renderers both delegate to consumeChordAndDo. That composable keeps the chord being
 * edited, the time mark of the last press and the character the chord would block in state cells.
 * It shares these cells with the consumeChord input handler, which writes them, while the
 * composable reads them to recompute conflicts and validity. Saving hands the chord to a callback
 * that starts a saga in the plugin scope.
 */
package fleet.plugins.keymap.frontend.dialog

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentRetainerEntity
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.inputHandler
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.entityRenderer
import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.triggerToKeymapBindings
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoActionItem
import fleet.frontend.ui.gotoPanel.gotoContextAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.plugins.keymap.frontend.JsonKeymapChanger
import fleet.plugins.keymap.frontend.actionDescriptions
import fleet.plugins.keymap.frontend.presentableName
import fleet.plugins.keymap.frontend.withKeymapFileDocument
import fleet.util.plus
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.set
import elnovia.state
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.ui.events.KeyboardModifiers
import elnovia.ui.withModifier
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.codePoint
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.willProduceTypingEvent
import elnovia.windowManagement.extensions.windowKeyboardInputState

/**
 * A non-modifier press or extra mouse button press arriving more than half a second after the
 * previous press starts a new chord instead of extending the current one.
 */
private val INPUT_SEQUENCE_TIMEOUT = 0.5.toDuration(DurationUnit.SECONDS)

fun ContributionScope.changeDialogExt() {
    // Each dialog entity class gets its own renderer closure, so an entity created by the show
    // functions below is drawn by the matching renderer.
    entityRenderer(AddBindingDialogEntity::class, ChangeDialogChangeDialogExtClosure)
    entityRenderer(ReplaceBindingDialogEntity::class, ChangeDialogChangeDialogExtClosure2)
}

@Composable
internal fun ElnoviaContext.addBindingDialog(dialog: AddBindingDialogEntity) {
    val pluginScope = localPluginScope.current
    // The add and replace dialogs share one UI and differ only in title and in the saga started on
    // save, which gets the dialog and the chosen chord.
    consumeChordAndDo(
        dialog = dialog,
        title = "Add Shortcut",
        trigger = dialog.trigger
    ) { chord ->
        pluginScope.saga(body = ChangeDialogAddBindingDialogClosure1x1(dialog, chord))
    }
}

@Composable
internal fun ElnoviaContext.replaceBindingDialog(dialog: ReplaceBindingDialogEntity) {
    val pluginScope = localPluginScope.current
    // Same shared UI as the add dialog; the replace entity also carries oldChord, which
    // consumeChordAndDo shows as the placeholder.
    consumeChordAndDo(
        dialog = dialog,
        title = "Replace Shortcut",
        trigger = dialog.trigger
    ) { chord ->
        pluginScope.saga(body = ChangeDialogReplaceBindingDialogClosure1x1(dialog, chord))
    }
}

/**
 * Example: conflicts with two triggers and character 'a' give "This shortcut may conflict with X,
 * Y and prevent typing of 'a'"; no conflicts and a null character give null, meaning no warning.
 */
internal fun twoPartsWarning(
    conflictingBoundTriggers: Set<Trigger>,
    conflictingCharacter: String?,
    triggerToActions: Map<Trigger, List<Action>>
): String? {
    return if (conflictingBoundTriggers.isNotEmpty()) {
        val conflictsPart = "This shortcut may conflict with " + conflictingBoundTriggers.actionDescriptions(triggerToActions)
            .joinToString(", ", transform = ChangeDialogTwoPartsWarningConflictsPartClosure)
        val specialSymbolPart = if (conflictingCharacter != null) " and prevent typing of '$conflictingCharacter'" else ""
        conflictsPart + specialSymbolPart
    }
    else {
        if (conflictingCharacter != null) "This shortcut may prevent typing of '$conflictingCharacter'" else null
    }
}

@Composable
private fun ElnoviaContext.consumeChordAndDo(dialog: LegacyDialogEntity, title: String, trigger: Trigger, actionOnSave: (Chord) -> Unit) {
    val pluginScope = localPluginScope.current
    // Maps each chord to its bindings, so the current chord's bound triggers are one lookup away.
    val keymap: Map<Chord, Set<KeymapBinding>> = memo(ChangeDialogConsumeChordAndDoKeymapClosure)
    val triggerToActions: Map<Trigger, List<Action>> = memo(ChangeDialogConsumeChordAndDoTriggerToActionsClosure)

    // Null until the first press, so the first press can never count as timed out.
    val latestPressedEventTimeMarkState: StateCell<TimeMark?> = state(ChangeDialogConsumeChordAndDoLatestPressedEventTimeMarkStateClosure)

    val currentChordState: StateCell<Chord> = state(ChangeDialogConsumeChordAndDoCurrentChordStateClosure)
    // Reading the cell here ties this composable to it, so each chord change made by the input
    // handler recomputes the values below.
    val currentChord = read(currentChordState)

    // Empty when the chord is empty or unbound, which makes both alreadyBound and the conflict set
    // empty.
    val boundTriggers = keymap[currentChord]?.map { it.trigger }?.toSet().orEmpty()
    val alreadyBound = trigger in boundTriggers
    // Only a binding of this same trigger makes the chord invalid; bindings of other triggers only
    // produce a warning. Example: a chord bound to this trigger and to T2 gives alreadyBound true,
    // valid false and conflicts {T2}.
    val valid = !alreadyBound
    val conflictingBoundTriggers = boundTriggers - trigger

    val conflictingCharacterState: StateCell<String?> = state(ChangeDialogConsumeChordAndDoConflictingCharacterStateClosure)
    // An empty chord yields an empty string so the placeholder is shown instead.
    val presentableText = if (currentChord != Chord.emptyChord) {
        currentChord.presentableText()
    } else ""

    // When replacing, the chord being replaced serves as the placeholder.
    val placeholderText = if (dialog is ReplaceBindingDialogEntity) dialog.oldChord.presentableText() else "Press key combination"

    // Keystrokes from FocusNext chords are let through by the input handler so keyboard focus can
    // still leave the capture field.
    val focusNextChords = triggerToKeymapBindings()[CommonTrigger.FocusNext]?.map { keymapBinding ->
        keymapBinding.chord
    }.orEmpty()

    Column(Modifier.topDialog(width = 416.dp).padding(16.dp)) {
        UiText(title, theme[ThemeKeys.secondaryButtonTextDefault], TextStyleKeys.header2)
        Spacer(Modifier.height(16.dp))
        UiText(
            "Select shortcut for ‘${trigger.presentableName(triggerToActions)}’:",
            paragraphStyle = ElnoviaParagraphStyle.multiline
        )
        Spacer(Modifier.height(6.dp))
        // The focus group carries the input handler, which writes the same state cells that this
        // composable reads.
        Row(
            modifier = Modifier.focusGroup().consumeChord(
                currentChordState = currentChordState,
                currentChord = currentChord,
                latestPressedEventTimeMarkState = latestPressedEventTimeMarkState,
                conflictingCharacterState = conflictingCharacterState,
                timeSource = TimeSource.Monotonic,
                focusNextChords = focusNextChords
            ),
            content = ChangeDialogConsumeChordAndDoClosure1x1(placeholderText, valid, presentableText)
        )

        Spacer(Modifier.height(12.dp))
        // Keeps at least 18 dp for this slot, which receives the bound flag, the conflicts and the
        // blocked character.
        withModifier(
            Modifier.heightIn(min = 18.dp),
            ChangeDialogConsumeChordAndDoClosure1x2(alreadyBound, conflictingBoundTriggers, conflictingCharacterState, triggerToActions)
        )

        Spacer(Modifier.height(20.dp))

        // Buttons are right-aligned and receive the current chord and validity along with the save
        // callback.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            content = ChangeDialogConsumeChordAndDoClosure1x3(pluginScope, dialog, currentChord, valid, actionOnSave)
        )
    }
}


/**
 * Draws a 16 dp icon beside wrapping text.
 */
@Composable
internal fun ElnoviaContext.message(iconKey: ThemeKey<String>, message: String) {
    Row {
        Icon(iconKey, DpSize(16.dp, 16.dp))
        Spacer(Modifier.width(4.dp))
        UiText(message, style = TextStyleKeys.default, paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
}

/**
 * Chords hold at most two inputs before the next press starts over.
 */
private const val MAX_CHORD_SIZE = 2

// Records pressed keys and extra mouse buttons into the chord being edited
private fun Modifier.consumeChord(
    currentChordState: StateCell<Chord>,
    currentChord: Chord,
    latestPressedEventTimeMarkState: StateCell<TimeMark?>,
    conflictingCharacterState: StateCell<String?>,
    timeSource: TimeSource,
    focusNextChords: List<Chord>
): Modifier = inputHandler { event: InputEvent ->
    when (event) {
        is InputEvent.RawKeyboardInput -> {
            // Modifiers are sampled at event time, so the keystroke records which modifiers were
            // held with the key.
            val currentModifiers = KeyboardModifiers.state
            val inputKeystroke = Input.Keystroke(event.keyboardInputEvent.key, currentModifiers)
            if (focusNextChords.any { chord -> inputKeystroke in chord.inputs }) {
                // FocusNext chords propagate, so the focus can still move
                Propagate.CONTINUE
            }
            else {
                // The chord is cleared once it already holds MAX_CHORD_SIZE inputs, so with a
                // limit of 2 the third press starts a new chord.
                var shortSequenceBreaks = currentChord.inputs.size >= MAX_CHORD_SIZE
                // Key releases and presses of modifier keys alone are consumed without changing
                // the chord; modifiers enter the chord only through the next key's modifier state.
                if (event.keyboardInputEvent.windowKeyboardInputState == ElementState.Pressed && !event.keyboardInputEvent.key.isModifierKey) {
                    val durationSinceLastPressedEvent = read(latestPressedEventTimeMarkState)?.elapsedNow()
                    // Example: a previous press 0.7 s ago exceeds the 0.5 s timeout, so this press
                    // begins a fresh chord.
                    val chordProgressionBetweenKeystrokesHasTimedOut = durationSinceLastPressedEvent != null && durationSinceLastPressedEvent > INPUT_SEQUENCE_TIMEOUT
                    if (shortSequenceBreaks || chordProgressionBetweenKeystrokesHasTimedOut) {
                        currentChordState.set(Chord.emptyChord) // newly pressed chord starts accumulating from zero
                        // currentChord was read at composition and still holds the old inputs, so
                        // this flag makes the character check below treat the press as the first
                        // input of the new chord.
                        shortSequenceBreaks = true
                        conflictingCharacterState.set(null)
                    }
                    event.keyboardInputEvent.codePoint?.let { codePointInt ->
                        if (willProduceTypingEvent(codePointInt, currentModifiers)) {
                            // Control characters are not recorded, since they are not typed text.
                            if (!Character.isISOControl(codePointInt)) {
                                // Only a chord's first input can block typing, so only it sets the
                                // conflicting character.
                                if (currentChord.inputs.isEmpty() || shortSequenceBreaks) { // remember the character this chord would prevent from being typed
                                    conflictingCharacterState.set(Character.toString(codePointInt))
                                }
                            }
                        }
                    }

                    // The update closure receives the new keystroke; the time mark is set
                    // afterwards so the next press measures its gap from this one.
                    currentChordState.update(ChangeDialogConsumeChordClosure1x3(inputKeystroke))
                    latestPressedEventTimeMarkState.set(timeSource.markNow())
                    Propagate.STOP
                }
                else {
                    Propagate.STOP
                }
            }
        }
        is InputEvent.RawMouseInput -> {
            // Left and right clicks pass through so the dialog's buttons stay usable.
            when (event.button) {
                MouseButton.Left, MouseButton.Right -> {
                    // left and right clicks are not captured
                    Propagate.CONTINUE
                }
                else -> {
                    val currentModifiers = KeyboardModifiers.state
                    val inputMouseClick = Input.MouseClick(event.button, currentModifiers)

                    if (event.state == ElementState.Pressed) {
                        val durationSinceLastPressedEvent = read(latestPressedEventTimeMarkState)?.elapsedNow()
                        val chordProgressionBetweenKeystrokesHasTimedOut = durationSinceLastPressedEvent != null && durationSinceLastPressedEvent > INPUT_SEQUENCE_TIMEOUT
                        // Same reset rules as for keys, but mouse clicks never set a conflicting
                        // character.
                        if (currentChord.inputs.size >= MAX_CHORD_SIZE || chordProgressionBetweenKeystrokesHasTimedOut) {
                            currentChordState.set(Chord.emptyChord) // newly pressed chord starts accumulating from zero
                            conflictingCharacterState.set(null)
                        }
                        currentChordState.update(ChangeDialogConsumeChordClosure1x4(inputMouseClick))
                        latestPressedEventTimeMarkState.set(timeSource.markNow())
                    }
                    // Extra buttons are consumed whether pressed or released; only presses change
                    // the chord.
                    Propagate.STOP
                }
            }
        }
        is InputEvent.RawCharacterTyped -> {
            // Typed characters are stopped too, so a captured key does not also insert text.
            Propagate.STOP // consume typed characters as well
        }
        else -> Propagate.CONTINUE
    }
}

/**
 * Creates a modal entity that closes on cancel or on a click outside and shows it in the layout of
 * the last focused window; new needs the ChangeScope to create the entity.
 */
fun ChangeScope.showAddShortcutDialog(changer: JsonKeymapChanger, changingTrigger: Trigger, retainer: DocumentRetainerEntity) {
    val dialog = new(AddBindingDialogEntity::class) {
        focusPolicy = DialogFocusPolicy.MODAL
        closeOn = CloseOn.CANCEL + CloseOn.CLICK_OUTSIDE
        defaultAction = ChangeDialogShowAddShortcutDialogDialogClosure1x1()
        keymapChanger = changer
        trigger = changingTrigger
        documentRetainer = retainer
    }
    showDialog(lastFocusedWindow().layout(), dialog)
}

/**
 * Like the add variant, but also stores the chord being replaced, which the dialog shows as its
 * placeholder.
 */
fun ChangeScope.showReplaceShortcutDialog(changer: JsonKeymapChanger, changingTrigger: Trigger, replacingKey: Chord, retainer: DocumentRetainerEntity) {
    val dialog = new(ReplaceBindingDialogEntity::class) {
        focusPolicy = DialogFocusPolicy.MODAL
        closeOn = CloseOn.CANCEL + CloseOn.CLICK_OUTSIDE
        defaultAction = ChangeDialogShowReplaceShortcutDialogDialogClosure1x1()
        keymapChanger = changer
        trigger = changingTrigger
        oldChord = replacingKey
        documentRetainer = retainer
    }
    showDialog(lastFocusedWindow().layout(), dialog)
}

/**
 * Registers a goto context action whose handler runs within the keymap file document, given the
 * chosen action and its context.
 */
fun ContributionScope.registerAddShortcut() {
    gotoContextAction { context: ActionContext, action: GotoActionItem.Action ->
        withKeymapFileDocument(ChangeDialogRegisterAddShortcutClosure1x1(action, context))
    }
}
