package fleet.frontend.settings

import fleet.common.fs.SharedWorkspaceRootEntity

sealed class Location {
  class Workspace(val rootEntity: SharedWorkspaceRootEntity) : Location() {
    /** For callers that name the workspace root `root`; [noClash] only tells this form apart, pass nothing for it. */
    constructor(root: SharedWorkspaceRootEntity, vararg noClash: Unit) : this(rootEntity = root)

    /**
     * Equality is by workspace root only, so two instances for one root match.
     */
    override fun equals(other: Any?): Boolean {
      return other is Workspace && other.rootEntity == rootEntity
    }

    override fun hashCode(): Int {
      // Kept consistent with equals by hashing only the root entity.
      return rootEntity.hashCode() * 31
    }
  }

  data object Host : Location()
  data object Local : Location()
}
