/*
 * Lists the comment markers snippet code distinguishes: block start, block end and line.
 */
package fleet.frontend.code.snippets

internal enum class Comment {
  BLOCK_START,
  BLOCK_END,
  LINE
}
