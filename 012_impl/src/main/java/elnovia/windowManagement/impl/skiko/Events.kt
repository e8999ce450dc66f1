/*
 * Turns AWT mouse, wheel, window and component events into the window manager's own events, each
 * tagged with the id of the window that AwtSkikoWindowManager picks as the target. Mouse events go
 * through eventsAndPressedMouseButtonsAfter. It takes the set of buttons the caller last saw as
 * held and returns the new events together with the updated set, which the caller must pass into
 * the next call. Positions, held buttons and keyboard modifiers are read from each AWT event
 * through the extension properties below. Common button and modifier sets are shared instances, so
 * the usual cases allocate nothing new.
 */
package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os

import java.awt.Component
import java.awt.Insets
import java.awt.MouseInfo
import java.awt.event.ComponentEvent
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent

import javax.swing.JFrame

import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_GRAPH_ONLY
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.ALT_OPTION_ONLY
import elnovia.windowManagement.extensions.COMMAND_WINDOWS_SUPER_ONLY
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.CONTROL_ONLY
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.SHIFT_ONLY
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.contentSize
import elnovia.windowManagement.extensions.maximized
import elnovia.windowManagement.extensions.position
import elnovia.windowManagement.extensions.size

/**
 * Pixels per wheel unit: a unit scroll of amount 3 and rotation 1.0 gives 3 * 1.0 * 10 = 30
 * pixels.
 */
private const val scrolledPixelsPerUnit = 10.0

/**
 * Walks from this component up through its parents and returns the first JFrame it meets, which
 * may be the component itself; it returns null when the chain reaches a component with no parent
 * and none was a frame.
 */
internal fun Component.parentWindow(): JFrame? =
  generateSequence(this) { if (it.parent != null) it.parent else null }.firstNotNullOfOrNull { it as? JFrame }

/**
 * Maps AWT button numbers 1 to 3 to the named buttons. Any other number becomes Other, holding the
 * number as a byte; on Linux the number first goes through AwtQuirksOnLinux.mapNonScrollingButton.
 */
private fun toMouseButton(buttonNumber: Int): MouseButton = when (buttonNumber) {
  MouseEvent.BUTTON1 -> MouseButton.Left
  MouseEvent.BUTTON2 -> MouseButton.Middle
  MouseEvent.BUTTON3 -> MouseButton.Right
  else -> MouseButton.Other(
    (if (Os.isLinux) {
      AwtQuirksOnLinux.mapNonScrollingButton(buttonNumber)
    } else buttonNumber).toByte()
  )
}

/**
 * Returns one wheel event for unit scrolling, and null for block scrolling or any other scroll
 * type.
 */
private fun decodeMouseWheelEvent(event: MouseWheelEvent, window: AwtSkikoWindow): Event<out WindowEvent>? {
  return when (event.scrollType) {
    MouseWheelEvent.WHEEL_UNIT_SCROLL -> {
      // preciseWheelRotation keeps fractional rotation from high-resolution wheels, so 3 * 0.5 *
      // 10 gives 15 pixels rather than being rounded to a whole notch.
      val scrollInPixels = (event.scrollAmount * event.preciseWheelRotation * scrolledPixelsPerUnit).toFloat()
      // Holding Shift turns the same amount into horizontal scroll on the x axis; otherwise it
      // goes to the y axis.
      val delta = if (event.isShiftDown) Point(scrollInPixels, 0f) else Point(0f, scrollInPixels)
      WindowEvent.mouseWheelTurned(
        windowId = window.windowId,
        positionRelativeToClientBounds = event.rootRelativePosition,
        positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
        delta = delta,
        pressedMouseButtons = event.pressedButtons,
        keyboardModifiersState = event.keyboardModifiers,
        awtEvent = event,
      )
    }
    // Block (page) scrolling has no pixel equivalent here, so it is logged at warn level and
    // dropped.
    MouseWheelEvent.WHEEL_BLOCK_SCROLL -> {
      val logger = AwtSkikoWindowManager.logger
      if (logger.isWarnEnabled) {
        logger.warn("AWTMouseWheelEvent.WHEEL_BLOCK_SCROLL was ignored: $event")
      }
      null
    }
    else -> null
  }
}

/**
 * Returns the decoded events and the button set to track afterwards. When no target window is
 * found, or the event id is not handled, the list is empty and the incoming set is returned
 * unchanged.
 */
internal fun eventsAndPressedMouseButtonsAfter(event: MouseEvent, pressedMouseButtons: Set<MouseButton>): Pair<List<Event<out WindowEvent>>, Set<MouseButton>> {
  val window = AwtSkikoWindowManager.targetWindowForEvent(event)

  return if (window != null) {
    when (event.id) {
      MouseEvent.MOUSE_PRESSED -> {
        // Events that AwtQuirksOnLinux flags as horizontal scroll arrive as presses; they are
        // decoded as one scroll event and leave the tracked set unchanged.
        if (AwtQuirksOnLinux.isHorizontalScrollEvent(event)) {
          listOf(AwtQuirksOnLinux.decodeHorizontalScrollEvent(event, window, pressedMouseButtons)) to pressedMouseButtons
        } else {
          val button = toMouseButton(event.button)
          listOf(
            WindowEvent.mouseInput(
              windowId = window.windowId,
              positionRelativeToClientBounds = event.rootRelativePosition,
              positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
              elementState = ElementState.Pressed,
              button = button,
              pressedMouseButtons = event.pressedButtons,
              keyboardModifiersState = event.keyboardModifiers,
              awtEvent = event,
            )
          ) to event.pressedButtons
        }
      }

      // The release matching a press flagged as horizontal scroll produces no event, so no button
      // release is reported for a press that was never reported.
      MouseEvent.MOUSE_RELEASED -> {
        if (AwtQuirksOnLinux.isHorizontalScrollEvent(event)) {
          // The incoming set is kept as is, because a flagged press never added anything to it.
          emptyList<Event<out WindowEvent>>() to pressedMouseButtons
        } else {
          val button = toMouseButton(event.button)
          listOf(
            WindowEvent.mouseInput(
              windowId = window.windowId,
              positionRelativeToClientBounds = event.rootRelativePosition,
              positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
              elementState = ElementState.Released,
              button = button,
              pressedMouseButtons = event.pressedButtons,
              keyboardModifiersState = event.keyboardModifiers,
              awtEvent = event,
            )
          ) to event.pressedButtons
        }
      }

      // Enter and exit events are built without the AWT event, unlike the press, release and move
      // events.
      MouseEvent.MOUSE_EXITED -> {
        listOf(
          WindowEvent.cursorLeftWindow(
            windowId = window.windowId,
            positionRelativeToClientBounds = event.rootRelativePosition,
            positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
            pressedMouseButtons = event.pressedButtons,
            keyboardModifiersState = event.keyboardModifiers,
          )
        ) to event.pressedButtons
      }

      MouseEvent.MOUSE_ENTERED -> {
        listOf(
          WindowEvent.cursorEnteredWindow(
            windowId = window.windowId,
            positionRelativeToClientBounds = event.rootRelativePosition,
            positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
            pressedMouseButtons = event.pressedButtons,
            keyboardModifiersState = event.keyboardModifiers,
          )
        ) to event.pressedButtons
      }

      // A plain move means no button is held now, so this branch also reconciles any buttons still
      // tracked from earlier.
      MouseEvent.MOUSE_MOVED -> {
        val cursorMovedEvent = WindowEvent.cursorMoved(
          windowId = window.windowId,
          positionRelativeToClientBounds = event.rootRelativePosition,
          positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
          pressedMouseButtons = event.pressedButtons,
          keyboardModifiersState = event.keyboardModifiers,
          awtEvent = event,
        )
        val events: List<Event<out WindowEvent>> = if (pressedMouseButtons.isNotEmpty()) {
          // buttons still tracked as pressed are released before the move is reported
          ArrayList<Event<out WindowEvent>>(pressedMouseButtons.size + 1).apply {
            // Example: tracked {Left} and a move arrives, giving [Released(Left), cursorMoved] and
            // a new tracked set of {}. The synthetic releases carry no AWT event and report an
            // empty held set, since pressedButtons is empty for MOUSE_MOVED.
            for (pressedMouseButton in pressedMouseButtons) {
              add(
                WindowEvent.mouseInput(
                  windowId = window.windowId,
                  positionRelativeToClientBounds = event.rootRelativePosition,
                  positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
                  elementState = ElementState.Released,
                  button = pressedMouseButton,
                  pressedMouseButtons = event.pressedButtons,
                  keyboardModifiersState = event.keyboardModifiers,
                  awtEvent = null,
                )
              )
            }
            // The move is added last, so listeners see the buttons released before the cursor
            // moves.
            add(cursorMovedEvent)
          }
        } else {
          listOf(cursorMovedEvent)
        }
        events to event.pressedButtons
      }

      // A drag keeps its buttons held, so only the move is reported and the tracked set becomes
      // the buttons named in the event.
      MouseEvent.MOUSE_DRAGGED ->
        listOf<Event<out WindowEvent>>(
          WindowEvent.cursorMoved(
            windowId = window.windowId,
            positionRelativeToClientBounds = event.rootRelativePosition,
            positionInScreenCoordinates = event.locationOnScreen.toWindowManagementPoint(),
            pressedMouseButtons = event.pressedButtons,
            keyboardModifiersState = event.keyboardModifiers,
            awtEvent = event,
          )
        ) to event.pressedButtons

      // MOUSE_WHEEL ids come from MouseWheelEvent instances, which the cast relies on;
      // listOfNotNull drops the null returned for ignored scroll types.
      MouseEvent.MOUSE_WHEEL -> listOfNotNull(
        decodeMouseWheelEvent(event as MouseWheelEvent, window)
      ) to event.pressedButtons

      else -> emptyList<Event<out WindowEvent>>() to pressedMouseButtons
    }
  } else {
    emptyList<Event<out WindowEvent>>() to pressedMouseButtons
  }
}

/**
 * Converts the event point into content coordinates. When the source is the frame itself, its
 * insets are subtracted, so (100, 50) with left 8 and top 31 becomes (92, 19); points from other
 * components are returned as they are.
 */
internal val MouseEvent.rootRelativePosition: Point
  get() = point.toWindowManagementPoint().let { windowRelativePosition ->
    when (val component = component) {
      is JFrame -> component.insets.let { insets: Insets ->
        Point(windowRelativePosition.x - insets.left, windowRelativePosition.y - insets.top)
      }
      else -> windowRelativePosition
    }
  }

/**
 * Buttons held once this event takes effect, read from modifiersEx. The result is limited to the
 * mask of all buttons AWT reports for this mouse.
 */
private val MouseEvent.pressedButtons: Set<MouseButton>
  get() = if (id == MouseEvent.MOUSE_MOVED) {
    // a plain move means no button is held
    emptySet()
  } else {
    // On a release the released button's mask is cleared, so that button is not reported as still
    // held; for other ids nothing is cleared.
    val releasedButtonMask = if (id == MouseEvent.MOUSE_RELEASED) MouseEvent.getMaskForButton(button) else 0

    // A single button and the three pairs of the first three buttons return the shared sets below;
    // any other combination is built bit by bit.
    when (val pressedAwtMouseButtons = modifiersEx and releasedButtonMask.inv() and allAwtMouseButtonMasks) {
      0 -> emptySet()
      InputEvent.BUTTON1_DOWN_MASK -> leftMouseButtonPressedSet
      InputEvent.BUTTON2_DOWN_MASK -> middleMouseButtonPressedSet
      InputEvent.BUTTON3_DOWN_MASK -> rightMouseButtonPressedSet
      MouseEvent.getMaskForButton(4) -> mouse4ButtonPressedSet
      MouseEvent.getMaskForButton(5) -> mouse5ButtonPressedSet
      MouseEvent.getMaskForButton(6) -> mouse6ButtonPressedSet
      MouseEvent.getMaskForButton(7) -> mouse7ButtonPressedSet
      MouseEvent.getMaskForButton(8) -> mouse8ButtonPressedSet
      MouseEvent.getMaskForButton(9) -> mouse9ButtonPressedSet
      MouseEvent.getMaskForButton(10) -> mouse10ButtonPressedSet
      MouseEvent.getMaskForButton(11) -> mouse11ButtonPressedSet
      MouseEvent.getMaskForButton(12) -> mouse12ButtonPressedSet
      MouseEvent.getMaskForButton(13) -> mouse13ButtonPressedSet
      MouseEvent.getMaskForButton(14) -> mouse14ButtonPressedSet
      MouseEvent.getMaskForButton(15) -> mouse15ButtonPressedSet
      MouseEvent.getMaskForButton(16) -> mouse16ButtonPressedSet
      MouseEvent.getMaskForButton(17) -> mouse17ButtonPressedSet
      MouseEvent.getMaskForButton(18) -> mouse18ButtonPressedSet
      MouseEvent.getMaskForButton(19) -> mouse19ButtonPressedSet
      MouseEvent.getMaskForButton(20) -> mouse20ButtonPressedSet

      InputEvent.BUTTON1_DOWN_MASK or InputEvent.BUTTON2_DOWN_MASK -> leftAndMiddleMouseButtonPressedSet
      InputEvent.BUTTON1_DOWN_MASK or InputEvent.BUTTON3_DOWN_MASK -> leftAndRightMouseButtonPressedSet
      InputEvent.BUTTON2_DOWN_MASK or InputEvent.BUTTON3_DOWN_MASK -> middleAndRightMouseButtonPressedSet

      else -> {
        // Example: left, middle and right together match no branch, so the loop adds each set bit
        // and yields {Left, Middle, Right}; buttons above 3 go through toMouseButton, including
        // its Linux remapping.
        buildSet {
          for (n in 1..mouseButtonCount) {
            if (pressedAwtMouseButtons and MouseEvent.getMaskForButton(n) != 0) {
              add(toMouseButton(n))
            }
          }
        }
      }
    }
  }

/**
 * Asked from AWT once, on first use, and reused afterwards.
 */
internal val mouseButtonCount: Int by lazy {
  MouseInfo.getNumberOfButtons()
}

/**
 * OR of the down-masks of every button AWT reports; it filters non-button bits out of modifiersEx.
 */
private val allAwtMouseButtonMasks: Int by lazy {
  (1..mouseButtonCount).map { InputEvent.getMaskForButton(it) }.reduce { left: Int, right: Int ->
    left or right
  }
}

/**
 * Shared single- and pair-button sets, returned by pressedButtons so the common cases reuse them.
 */
private val leftMouseButtonPressedSet: Set<MouseButton.Left> = setOf(MouseButton.Left)

private val rightMouseButtonPressedSet: Set<MouseButton.Right> = setOf(MouseButton.Right)

private val middleMouseButtonPressedSet: Set<MouseButton.Middle> = setOf(MouseButton.Middle)

private val mouse4ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(4))

private val mouse5ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(5))

private val mouse6ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(6))

private val mouse7ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(7))

private val mouse8ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(8))

private val mouse9ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(9))

private val mouse10ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(10))

private val mouse11ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(11))

private val mouse12ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(12))

private val mouse13ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(13))

private val mouse14ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(14))

private val mouse15ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(15))

private val mouse16ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(16))

private val mouse17ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(17))

private val mouse18ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(18))

private val mouse19ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(19))

private val mouse20ButtonPressedSet: Set<MouseButton.Other> = setOf(MouseButton.Other(20))

private val leftAndRightMouseButtonPressedSet: Set<MouseButton> = setOf(MouseButton.Left, MouseButton.Right)

private val leftAndMiddleMouseButtonPressedSet: Set<MouseButton> = setOf(MouseButton.Left, MouseButton.Middle)

private val middleAndRightMouseButtonPressedSet: Set<MouseButton> = setOf(MouseButton.Right, MouseButton.Middle)

/**
 * The five keyboard modifier bits read from modifiersEx: Shift, Ctrl, Meta, Alt and AltGraph.
 */
private val allAwtKeyboardModifiersMask: Int by lazy {
  InputEvent.SHIFT_DOWN_MASK or
          InputEvent.CTRL_DOWN_MASK or
          InputEvent.META_DOWN_MASK or
          InputEvent.ALT_DOWN_MASK or
          InputEvent.ALT_GRAPH_DOWN_MASK
}

/**
 * Shared modifier states for the two-key combinations matched in keyboardModifiers.
 */
private val controlShiftModifiersState = ModifiersState(setOf(ModifierKey.CONTROL, ModifierKey.SHIFT))
private val controlAltModifiersState = ModifiersState(setOf(ModifierKey.CONTROL, ModifierKey.ALT_OPTION))
private val controlCommandModifiersState = ModifiersState(setOf(ModifierKey.CONTROL, ModifierKey.COMMAND_WIN_SUPER))
private val shiftAltModifiersState = ModifiersState(setOf(ModifierKey.SHIFT, ModifierKey.ALT_OPTION))
private val shiftCommandModifiersState = ModifiersState(setOf(ModifierKey.SHIFT, ModifierKey.COMMAND_WIN_SUPER))
private val altCommandModifiersState = ModifiersState(setOf(ModifierKey.ALT_OPTION, ModifierKey.COMMAND_WIN_SUPER))

/**
 * Meta maps to COMMAND_WIN_SUPER and Alt to ALT_OPTION. Single keys, pairs without AltGraph, and
 * AltGraph alone return shared states; everything else is built from the individual bits.
 */
internal val MouseEvent.keyboardModifiers: ModifiersState
  get() = when (modifiersEx and allAwtKeyboardModifiersMask) {
    InputEvent.SHIFT_DOWN_MASK -> ModifiersState.SHIFT_ONLY
    InputEvent.CTRL_DOWN_MASK -> ModifiersState.CONTROL_ONLY
    InputEvent.SHIFT_DOWN_MASK or InputEvent.CTRL_DOWN_MASK -> controlShiftModifiersState
    InputEvent.META_DOWN_MASK -> ModifiersState.COMMAND_WINDOWS_SUPER_ONLY
    InputEvent.SHIFT_DOWN_MASK or InputEvent.META_DOWN_MASK -> shiftCommandModifiersState
    InputEvent.CTRL_DOWN_MASK or InputEvent.META_DOWN_MASK -> controlCommandModifiersState
    InputEvent.ALT_DOWN_MASK -> ModifiersState.ALT_OPTION_ONLY
    InputEvent.SHIFT_DOWN_MASK or InputEvent.ALT_DOWN_MASK -> shiftAltModifiersState
    InputEvent.CTRL_DOWN_MASK or InputEvent.ALT_DOWN_MASK -> controlAltModifiersState
    InputEvent.META_DOWN_MASK or InputEvent.ALT_DOWN_MASK -> altCommandModifiersState
    InputEvent.ALT_GRAPH_DOWN_MASK -> ModifiersState.ALT_GRAPH_ONLY
    else -> ModifiersState(buildSet {
      if (modifiersEx and InputEvent.SHIFT_DOWN_MASK != 0) {
        add(ModifierKey.SHIFT)
      }
      if (modifiersEx and InputEvent.CTRL_DOWN_MASK != 0) {
        add(ModifierKey.CONTROL)
      }
      if (modifiersEx and InputEvent.ALT_DOWN_MASK != 0) {
        add(ModifierKey.ALT_OPTION)
      }
      if (modifiersEx and InputEvent.ALT_GRAPH_DOWN_MASK != 0) {
        add(ModifierKey.ALT_GR)
      }
      if (modifiersEx and InputEvent.META_DOWN_MASK != 0) {
        add(ModifierKey.COMMAND_WIN_SUPER)
      }
    })
  }

/**
 * Handles only closing and focus changes; it returns null for other ids or when no target window
 * is found.
 */
internal fun decodeWindowEvent(event: java.awt.event.WindowEvent): Event<out WindowEvent>? {
  return when (event.id) {
    // Closing is reported as a request only, so the window stays open until something acts on it.
    java.awt.event.WindowEvent.WINDOW_CLOSING ->
      AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
        WindowEvent.closeRequested(windowId = it.windowId)
      }

    java.awt.event.WindowEvent.WINDOW_GAINED_FOCUS ->
      AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
        WindowEvent.focusChanged(windowId = it.windowId, isFocused = true)
      }

    java.awt.event.WindowEvent.WINDOW_LOST_FOCUS ->
      AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
        WindowEvent.focusChanged(windowId = it.windowId, isFocused = false)
      }

    else -> null
  }
}

/**
 * Only events whose source is the frame itself are decoded, so moves, resizes and visibility
 * changes of child components return null.
 */
internal fun decodeComponentEvent(event: ComponentEvent): Event<out WindowEvent>? =
  when (event.id) {
    ComponentEvent.COMPONENT_MOVED ->
      if (event.component is JFrame) {
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
          // The new position is read from the target window's state at the time of decoding, not
          // from the event.
          WindowEvent.moved(windowId = it.windowId, newPosition = it.position)
        }
      } else null

    ComponentEvent.COMPONENT_RESIZED ->
      if (event.component is JFrame) {
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
          // Outer size, content size and the maximized flag are all read together from the window
          // when the resize is handled.
          WindowEvent.resized(
            windowId = it.windowId,
            outerSize = it.size,
            innerSize = it.contentSize,
            isMaximized = it.maximized,
          )
        }
      } else null

    ComponentEvent.COMPONENT_SHOWN ->
      if (event.component is JFrame) {
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
          WindowEvent.visibilityChanged(windowId = it.windowId, isVisible = true)
        }
      } else null

    ComponentEvent.COMPONENT_HIDDEN ->
      if (event.component is JFrame) {
        AwtSkikoWindowManager.targetWindowForEvent(event)?.let {
          WindowEvent.visibilityChanged(windowId = it.windowId, isVisible = false)
        }
      } else null

    else -> null
  }
