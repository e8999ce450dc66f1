package elnovia.robot.awt

import androidx.compose.ui.unit.DpOffset
import java.awt.GraphicsEnvironment
import java.awt.event.KeyEvent
import kotlin.math.roundToInt

/** Drives the mouse and the keyboard of the desktop like a user (through AWT's robot), for demos and stress tests. */
class Robot(val awt: java.awt.Robot, private val waitForIdleAfterEach: Boolean) {
  /** Pixels of the screen per dp. */
  val scale: Double = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

  init {
    awt.isAutoWaitForIdle = waitForIdleAfterEach
  }

  /** Waits until the events sent so far were handled. */
  fun waitForIdle() = awt.waitForIdle()
}

/** A key to press, with Shift held for it when [shift]. */
data class KeyboardKey(val keyCode: Int, val shift: Boolean = false)

/** Runs block with a robot on the desktop's screen; fails without a display. */
suspend fun withRobot(waitForIdle: Boolean = true, block: suspend (Robot) -> Unit) {
  block(Robot(java.awt.Robot(), waitForIdle))
}

/** Moves the mouse cursor to position, in dp from the top left corner of the screen. */
fun Robot.mouseMove(position: DpOffset) {
  awt.mouseMove((position.x.value * scale).roundToInt(), (position.y.value * scale).roundToInt())
}

/** The keys that type this text: letters, digits and the characters of the keyboard's layout; upper case with Shift. */
fun String.toKeyboardKeys(): List<KeyboardKey> = map { c ->
  val code = KeyEvent.getExtendedKeyCodeForChar(c.code)
  require(code != KeyEvent.VK_UNDEFINED) { "No key types '$c'" }
  KeyboardKey(code, c.isUpperCase())
}

/** Presses and releases each key in turn. */
fun Robot.play(keys: List<KeyboardKey>) {
  for (key in keys) {
    if (key.shift) awt.keyPress(KeyEvent.VK_SHIFT)
    awt.keyPress(key.keyCode)
    awt.keyRelease(key.keyCode)
    if (key.shift) awt.keyRelease(KeyEvent.VK_SHIFT)
  }
}
