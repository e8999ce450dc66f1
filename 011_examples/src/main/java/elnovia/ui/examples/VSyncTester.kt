/*
 * Builds a gallery entry with two interactive Compose examples for checking frame timing and
 * pointer lag. The VSync tester runs a per-frame callback while it is switched on, and that
 * callback holds a shared boolean state that sets the label color. The input lag detector keeps
 * three states: the pointer position in the box, a frame count changed by primary presses, and a
 * cursor style picked from a drop-down. It hands them, with a velocity tracker, to the Box content
 * closure. A right click calls moveMouse, which runs a robot block on the IO dispatcher, seeded
 * with the click's screen position.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastFirstOrNull

import fleet.compose.theme.density
import fleet.compose.theme.theme
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.graphics.css
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.robot.awt.withRobot
import elnovia.ui.withModifier
import elnovia.ui.components.dropDownList
import elnovia.windowManagement.api.MouseButton

fun vsyncTesterExamples(): Gallery =
  gallery(
    "VSync Tester",
    ElnoviaExamples.sourceCodeForFile("VSyncTester.kt"),
    VSyncTesterVsyncTesterExamplesClosure
  )

@Composable
fun ElnoviaContext.vsyncTester() {
  // Each click flips this flag. When it turns false, the LaunchedEffect below leaves composition
  // and is cancelled, which ends its endless frame loop.
  var isAnimating by remember { mutableStateOf(false) }
  // Kept as a State object rather than a delegate, so the same instance can be handed to the frame
  // callback and read here for the text color.
  val frameIsOdd = remember { mutableStateOf(false) }
  if (isAnimating) {
    // The Unit key starts the effect once each time the animating branch is entered. Each loop
    // pass suspends until the next frame.
    LaunchedEffect(Unit) {
      while (true) {
        withFrameMillis(VSyncTesterVsyncTesterClosure1x1(frameIsOdd))
      }
    }
  }

  // The border is green while the animation runs and transparent otherwise, so the on and off
  // states can be told apart.
  withModifier(
    Modifier.surface(
      Color(224, 224, 224),
      4.dp,
      if (isAnimating) Color.css("0e6b0e")
      else Color.Transparent,
      RoundedCornerShape(8.dp)
    )
      .padding(4.dp)
      .clickable(
        onClick = { isAnimating = !isAnimating },
      )
  ) {
    UiText(
      text = "VSYNC",
      color = if (frameIsOdd.value) Color(255, 128, 128) else Color(128, 255, 255),
      style = TextStyleKeys.header0SemiBold
    )
  }
}

internal fun CoroutineScope.moveMouse(anchor: DpOffset) {
  launch(Dispatchers.IO) {
    // The position is shared with the robot block, which runs off the main thread. It starts at
    // the clicked anchor and is typed nullable, so it may also hold null.
    val cursorPosition = AtomicReference<DpOffset?>(anchor)
    withRobot(block = VSyncTesterMoveMouseClosure1x1(cursorPosition))
  }
}

@Composable
fun ElnoviaContext.inputLagDetector() {
  val mousePosition = remember { mutableStateOf<Offset?>(null) }
  // Starts at 1. The press handler keeps it within 0 to 9.
  val framesAhead = remember { mutableStateOf(1) }
  val cursorStyle = remember { mutableStateOf(PointerIcon.Crosshair) }
  val velocityTracker = remember { CursorVelocityTracker() }
  val maxTestLagFrames = 10

  val scope = rememberCoroutineScope()

  val density = this.density

  val modifier = Modifier
    .onPointerEvent(PointerEventType.Press) {
      // A primary press cycles the frame count forward, with shift held backward
      if (it.buttons.isPrimaryPressed) {
        val delta = if (it.keyboardModifiers.isShiftPressed) -1 else +1
        // mod always returns a result that is not negative. With 9 and +1 it gives 10 mod 10 = 0,
        // and with 0 and -1 it gives -1 mod 10 = 9.
        framesAhead.value = (framesAhead.value + delta).mod(maxTestLagFrames)
      }
    }
    .clickable(
      onClick = {
        with(density) {
          // The pixel screen position is converted to Dp with the density captured above, because
          // moveMouse expects a DpOffset.
          scope.moveMouse(it.positionOnScreen.toDpOffset())
        }
      },
      button = MouseButton.Right
    )
    .pointerHoverIcon(cursorStyle.value)
    .onPointerEvent(PointerEventType.Move) {
      // Only the first pointer change that actually moved is used. If none moved, the last stored
      // position stays.
      val change = it.changes.fastFirstOrNull { it.positionChanged() }
      if (change != null) {
        mousePosition.value = change.position
      }
    }
    .onPointerEvent(PointerEventType.Exit) {
      // Null marks the pointer as outside the box.
      mousePosition.value = null
    }
    .background(theme[ThemeKeys.popupBackground])
    .border(Thickness.regular, theme[ThemeKeys.border])

  Column(
    Modifier.fillMaxWidth(),
    Arrangement.Top,
    Alignment.Start,
    true
  ) {
    dropDownList(
      items = listOf(
        PointerIcon.Default,
        PointerIcon.Crosshair,
        PointerIcon.Hand,
        PointerIcon.Text,
      ),
      selectedItem = cursorStyle.value,
      VSyncTesterInputLagDetectorClosure1x1,
      onItemSelected = VSyncTesterInputLagDetectorClosure1x2(cursorStyle)
    )
    Spacer(Modifier.height(4.dp))
    // The Box takes the shared modifier, so the press, click, move, exit and hover-icon handling
    // applies only to this 200 dp area.
    Box(
      modifier.height(200.dp).background(Color.LightGray),
      content = VSyncTesterInputLagDetectorClosure1x3(velocityTracker, mousePosition, framesAhead)
    )
  }
}
