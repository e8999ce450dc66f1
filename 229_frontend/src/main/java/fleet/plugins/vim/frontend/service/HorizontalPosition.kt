/*
 * Horizontal side for window selection, moves and splits: left or right.
 */
package fleet.plugins.vim.frontend.service

enum class HorizontalPosition {
  LEFT, RIGHT
}
