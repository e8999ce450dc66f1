/*
 * Fixed string identifiers for documentation-view actions. The only one so far is all-fixes.
 */
package fleet.frontend.code.daemon.ui

internal enum class DocumentationViewActionIds(val id: String) {
  AllFixes("documentation-view/all-fixes"),
}
