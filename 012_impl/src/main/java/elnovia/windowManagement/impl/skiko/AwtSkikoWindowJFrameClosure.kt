package elnovia.windowManagement.impl.skiko

import javax.swing.JFrame
import javax.swing.WindowConstants

/**
 * Makes the frame of a new window. Closing it only asks: the close request goes out as an event and
 * the window is destroyed by its owner.
 */
internal object AwtSkikoWindowJFrameClosure : () -> JFrame {
  override fun invoke(): JFrame =
    JFrame().apply {
      defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
    }
}
