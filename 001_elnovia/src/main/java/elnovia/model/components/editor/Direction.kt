package elnovia.model.components.editor

/**
 * Direction in which the caret can move.
 * Intended as a prescription to move, rather than final direction as view coordinates.
 * Meaning of this value depends on a rendering context.
 * In horizontal left to right context FORWARD means move right, BACKWARD means move left
 */
enum class Direction {
  /**
   * FORWARD and BACKWARD are logical steps; UP and DOWN are lines.
   */
  FORWARD,
  BACKWARD,
  UP,
  DOWN
}
