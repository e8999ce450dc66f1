/*
 * Types 100 single characters through the robot, one key at a time, and waits for the robot to be
 * idle after each key.
 */
package fleet.plugins.devkit.frontend

import elnovia.robot.awt.Robot
import elnovia.robot.awt.play
import elnovia.robot.awt.toKeyboardKeys

internal class StressActionsStressTypingWithRobotClosure1x1 : suspend (Robot) -> Unit {
  override suspend fun invoke(robot: Robot) {
    repeat(100) {
      // it % 62 wraps the index over the 62-character string, so it = 62 gives '0' again.
      val text = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[it % 62].toString()
      val keys = text.toKeyboardKeys()
      robot.play(keys)

      robot.waitForIdle()
    }
  }
}
