/*
 * Turns AWT key events into window events and carries keyboard state forward as an immutable
 * value. Each call returns a new state, and the caller must store it in place of the old one.
 * After a Pressed keyboard input is reported Handled, afterProcessedKeyboardInputEvent records its
 * code point. eventsAndNewStateFor then drops the matching KEY_TYPED event that follows and clears
 * the record. It also compares the decoded modifiers against latestModifiers to emit a
 * modifiers-changed event, and it advances the AltGr detection state on every event, including
 * skipped ones.
 */
package elnovia.windowManagement.impl.skiko.keyboard

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import java.awt.event.KeyEvent

import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowEvent.KeyboardInput
import elnovia.windowManagement.extensions.getCodePoint
import elnovia.windowManagement.extensions.getKey
import elnovia.windowManagement.extensions.getWindowKeyboardInputState
import elnovia.windowManagement.extensions.isAlternateTypingCodePointFor
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.willProduceTypingEvent
import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager
import elnovia.windowManagement.impl.skiko.targetWindowForEvent
import elnovia.windowManagement.impl.skiko.windows.AltGrDetectionState
import elnovia.windowManagement.impl.skiko.windows.after

// Keeps track of keyboard state across AWT key events: the latest modifiers, the AltGr detection state
// and the code point of an already handled key press, so that the KEY_TYPED event which AWT sends
// for the same input afterwards can be skipped.
data class KeyEventProcessingState(
    val expectedCodePointToSkip: Int? = null,
    val latestModifiers:  ModifiersState = ModifiersState.NONE,
    val windowsAltGrDetectionState: AltGrDetectionState? = null
) {
    companion object {
        val logger: KLogger = KLoggers.logger(KeyEventProcessingState::class)
    }

    /**
     * Returns a copy with expectedCodePointToSkip set only for a Handled press with a non-null,
     * non-zero code point for which willProduceTypingEvent is true under latestModifiers.
     * Otherwise it returns this unchanged, so an expectation that is already set survives.
     * Example: a Handled press of 'a' (97) with NONE modifiers, where willProduceTypingEvent(97,
     * NONE) is true, stores 97.
     */
    fun afterProcessedKeyboardInputEvent(
        keyboardInputEvent: Event<KeyboardInput>,
        eventHandlerResult: EventHandlerResult,
    ): KeyEventProcessingState {
        logger.debug { "Received result $eventHandlerResult after processing $keyboardInputEvent" }

        // For a null code point, ?.let yields null, so the == true check sends such events to the
        // else branch.
        return if (keyboardInputEvent.getWindowKeyboardInputState() == ElementState.Pressed &&
            eventHandlerResult == EventHandlerResult.Handled &&
            (getCodePoint(keyboardInputEvent) == null || getCodePoint(keyboardInputEvent) != 0) &&
            getCodePoint(keyboardInputEvent)?.let {
                willProduceTypingEvent(
                    it,
                    latestModifiers
                )
            } == true
        ) {
            this.copy(
                expectedCodePointToSkip = getCodePoint(keyboardInputEvent)
            )
        } else {
            this
        }
    }

    /**
     * The checks run in a fixed order. First, a KEY_TYPED that willProduceTypingEvent rejects is
     * dropped. Next, a KEY_TYPED matching expectedCodePointToSkip is dropped and the expectation
     * cleared. A mismatch while an expectation is pending only logs a warning. Only after these
     * checks are the modifiers and the key decoded.
     */
    fun eventsAndNewStateFor(
        keyEvent: KeyEvent,
        useKeyCodesFromModifierLayers: Boolean,
    ): Pair<List<Event<out WindowEvent>>, KeyEventProcessingState> {
        // Both early returns store this advanced value, so AltGr tracking continues even for
        // events that produce nothing.
        val windowsAltGrDetectionStateAfterEvent = windowsAltGrDetectionState.after(keyEvent)

        val keyTypedWhichWillProduceNoSkiaEvent =
            keyEvent.id == KeyEvent.KEY_TYPED && !willProduceTypingEvent(
                keyEvent.keyChar.code,
                keyEvent.decodeModifiers(windowsAltGrDetectionStateAfterEvent)
            )

        if (keyTypedWhichWillProduceNoSkiaEvent) {
            val codePoint = keyEvent.keyChar.code
            logger.warn { "Skipping unexpected KEY_TYPED event for code point $codePoint ('${
                Character.toString(
                    codePoint
                )
            }', modifiers: $latestModifiers) - adapt willProduceTypingEvent() to make sure that the input is processed correctly" }
            // Keeps expectedCodePointToSkip and latestModifiers as they are, so a pending skip
            // still applies to a later KEY_TYPED.
            return emptyList<Event<WindowEvent>>() to copy(windowsAltGrDetectionState = windowsAltGrDetectionStateAfterEvent)
        }

        // A match is the exact code point, or one accepted as an alternate or AWT-specific code
        // point under latestModifiers; the NUL char never matches. Example: expected 97 and
        // KEY_TYPED 'a' gives no events and clears the expectation.
        if (keyEvent.id == KeyEvent.KEY_TYPED && keyEvent.keyChar != '\u0000' && expectedCodePointToSkip != null && (
                    keyEvent.keyChar.code == expectedCodePointToSkip ||
                            keyEvent.keyChar.isAlternateTypingCodePointFor(expectedCodePointToSkip, latestModifiers) ||
                            keyEvent.keyChar.isAwtSpecificTypingCodePointFor(expectedCodePointToSkip, latestModifiers)
                    )
        ) {
            return emptyList<Event<WindowEvent>>() to copy(
                expectedCodePointToSkip = null,
                latestModifiers = latestModifiers,
                windowsAltGrDetectionState = windowsAltGrDetectionStateAfterEvent
            )
        } else if (expectedCodePointToSkip != null) {
            // Readable name for the warning; other ids fall back to the raw integer.
            val keyEventId = when (keyEvent.id) {
                KeyEvent.KEY_TYPED -> "KEY_TYPED"
                KeyEvent.KEY_PRESSED -> "KEY_PRESSED"
                KeyEvent.KEY_RELEASED -> "KEY_RELEASED"
                else -> keyEvent.id
            }
            val codePoint = keyEvent.keyChar.code
            logger.warn {
                "Received $keyEventId event with code point $codePoint ('${Character.toString(codePoint)})', " +
                        "keyCode ${keyEvent.keyCode
                        }, extendedKeyCode ${keyEvent.extendedKeyCode}, and modifiers $latestModifiers, but was expecting a KEY_TYPED event " +
                        "with code point $expectedCodePointToSkip ('${
                            Character.toString(
                                expectedCodePointToSkip
                            )
                        
}') - adapt willProduceTypingEvent() to make sure that the input is processed correctly"
            }
        }

        // A modifiers-changed event exists only when the decoded set differs from latestModifiers
        // and a target window is found; otherwise it is null.
        val modifiersAfterEvent = keyEvent.decodeModifiers(windowsAltGrDetectionState)
        val modifiersChangedEvent =
            if (modifiersAfterEvent != latestModifiers) {
                AwtSkikoWindowManager.targetWindowForEvent(keyEvent)?.let { window ->
                    WindowEvent.modifiersChanged(
                        window.windowId,
                        modifiersAfterEvent,
                        keyEvent.getWhen()
                    )
                }
            } else {
                null
            }
        val keyboardInputEvent = keyEvent.decodeKeyEvent(useKeyCodesFromModifierLayers)

        // If a modifier key press changes the modifiers, the key event goes first and the change
        // follows; in all other cases the change comes first and null entries are dropped.
        // Example: pressing Shift with NONE stored emits the Shift press, then a change to
        // {SHIFT}.
        val events =
            if (modifiersChangedEvent != null && keyboardInputEvent != null && keyboardInputEvent.letIfIs(
                    KeyboardInput
                ) { keyInput ->
                    keyInput.getKey().isModifierKey() &&
                        keyInput.getWindowKeyboardInputState() == ElementState.Pressed
                } == true
            ) {
                listOf(keyboardInputEvent, modifiersChangedEvent) // emit modifiers event after key press of modifier
            } else {
                listOfNotNull(modifiersChangedEvent, keyboardInputEvent)
            }

        // expectedCodePointToSkip is copied unchanged, so reaching this point never clears a
        // pending skip.
        val state = copy(
            latestModifiers = modifiersAfterEvent,
            windowsAltGrDetectionState = windowsAltGrDetectionStateAfterEvent
        )

        logger.debug { "Mapped AWT KeyEvent $keyEvent to $events with state transition from $this to $state" }

        return events to state
    }
}
