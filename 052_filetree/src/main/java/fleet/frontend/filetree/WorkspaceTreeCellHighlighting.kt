/*
 * Two modes for highlighting tree cells: default, or by file attributes.
 */
package fleet.frontend.filetree

enum class WorkspaceTreeCellHighlighting {
  DEFAULT,
  FILE_ATTRIBUTES
}
