/*
 * A sealed hierarchy of three item kinds: a repository, a workspace with optional IDE version and
 * creator, and a single loading marker.
 */
package fleet.plugins.space.view

import java.time.LocalDateTime

sealed class SpaceWorkspaceItem {
  data class Repository(val key: Any, val name: String) : SpaceWorkspaceItem()

  data class Workspace(
    val key: Any,
    val workspaceId: String,
    val name: String,
    val branch: String,
    val ideVersion: String? = null,
    val createdBy: String? = null,
    val created: LocalDateTime,
  ) : SpaceWorkspaceItem()

  data object Loading : SpaceWorkspaceItem()
}
