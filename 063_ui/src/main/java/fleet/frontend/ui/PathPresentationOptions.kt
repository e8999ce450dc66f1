/*
 * Choices for presenting a path: full, home-relative or workspace-root-relative.
 */
package fleet.frontend.ui

enum class PathPresentationOptions {
  FullPath,
  UserHomeRelative,
  WorkspaceRootRelative,
}
