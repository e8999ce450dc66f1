/*
 * Names the two directions, UP and DOWN, that a move can take.
 */
package fleet.marine.frontend

internal enum class MoveDirection {
  UP, DOWN
}
