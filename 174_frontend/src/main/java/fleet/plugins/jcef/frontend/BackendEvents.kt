/*
 * Pulls the AWT KeyEvent that the window layer stores in a keyboard or typed event's property map,
 * and rebuilds AWT mouse and wheel events against FakeComponent at a new position. The rebuilt
 * events take the given pixel offset converted to dp. Wheel events can also have their rotation
 * flipped per OS or scaled by a factor.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import fleet.api.Os
import fleet.api.Platform
import fleet.compose.foundation.input.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import kotlin.math.roundToInt
import elnovia.windowManagement.extensions.WindowEvent

/**
 * Null when the chord has no keyboard input event, or when the stored property is missing or is
 * not a KeyEvent.
 */
internal val InputEvent.KeymapChord.originalEvent: KeyEvent?
  get() = this.keyboardInputEvent?.let {
    it.properties[WindowEvent.KeyboardInput.OriginalEvent] as? KeyEvent
  }

internal val InputEvent.UnmappedInput.originalEvent: KeyEvent?
  get() = this.keyboardInputEvent?.let {
    it.properties[WindowEvent.KeyboardInput.OriginalEvent] as? KeyEvent
  }

internal val InputEvent.TextEntered.originalEvent: KeyEvent?
  get() = this.keyTypedEvent
    .properties[WindowEvent.KeyTyped.OriginalEvent] as? KeyEvent

internal val InputEvent.RawKeyboardInput.originalEvent: KeyEvent?
  get() = this.keyboardInputEvent
    .properties[WindowEvent.KeyboardInput.OriginalEvent] as? KeyEvent

internal val InputEvent.RawCharacterTyped.originalEvent: KeyEvent?
    get() = this.characterTyped
    .properties[WindowEvent.KeyTyped.OriginalEvent] as? KeyEvent

/**
 * Every other field is copied unchanged. Each coordinate is pixels divided by density and rounded,
 * so x = 200 at density 2 gives 100.
 */
internal fun MouseEvent.adjustedToPoint(point: Offset, density: Density): MouseEvent =
  MouseEvent(FakeComponent,
             id,
             `when`,
             modifiersEx,
             with(density) { point.x.toDp().value.roundToInt() },
             with(density) { point.y.toDp().value.roundToInt() },
             clickCount,
             isPopupTrigger,
             button)

internal fun MouseWheelEvent.adjustedToPoint(point: Offset, density: Density): MouseWheelEvent {
  // wheel rotation is inverted on macOS and Linux
  val scrollDirection = when (Platform.local().os) {
    // Multiplying by -1 flips each rotation, so 3 becomes -3 on these systems and stays 3
    // elsewhere.
    Os.Macos, Os.Linux -> -1
    else -> 1
  }
  return MouseWheelEvent(
    FakeComponent,
    id,
    `when`,
    modifiersEx,
    with(density) { point.x.toDp().value.roundToInt() },
    with(density) { point.y.toDp().value.roundToInt() },
    clickCount,
    isPopupTrigger,
    scrollType,
    scrollAmount,
    wheelRotation * scrollDirection)
}

/**
 * Keeps the event's current x and y and only scales the rotation: rotation 2 with factor 3 gives
 * 6, and factor 0 gives 0.
 */
internal fun MouseWheelEvent.withAdjustedScrollFactor(factor: Int): MouseWheelEvent = MouseWheelEvent(
  FakeComponent,
  id,
  `when`,
  modifiersEx,
  x,
  y,
  clickCount,
  isPopupTrigger,
  scrollType,
  scrollAmount,
  wheelRotation * factor)
