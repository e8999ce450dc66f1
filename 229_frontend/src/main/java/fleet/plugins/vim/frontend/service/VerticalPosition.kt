/*
 * Vertical side for window selection, moves and splits: top or bottom.
 */
package fleet.plugins.vim.frontend.service

enum class VerticalPosition {
  TOP, BOTTOM
}
