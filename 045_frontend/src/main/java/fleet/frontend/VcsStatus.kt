/*
 * Enumerates five version-control states, from unchanged to conflicted.
 */
package fleet.frontend

enum class VcsStatus {
  Unchanged,
  Modified,
  Added,
  Removed,
  Conflict
}
