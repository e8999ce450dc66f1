/*
 * Named priority levels for typing assists, with NORMAL at zero.
 */
package fleet.frontend.editor.typing

object TypingAssistsPriority {
  val MAX = Int.MAX_VALUE
  val HIGH = 1000
  val NORMAL = 0
  val LOW = -1000
  val MIN = Int.MIN_VALUE
}
