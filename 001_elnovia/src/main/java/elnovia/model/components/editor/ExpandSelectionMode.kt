/*
 * Selection expansion granularities: none, exact, word or whole line.
 */
package elnovia.model.components.editor

enum class ExpandSelectionMode {
  NONE,
  EXACT,
  WORD,
  LINE
}
