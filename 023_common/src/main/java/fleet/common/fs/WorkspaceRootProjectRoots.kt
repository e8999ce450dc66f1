package fleet.common.fs

/** The project roots linked to this workspace root. */
val SharedWorkspaceRootEntity.projectRoots: List<SharedProjectRootEntity>
  get() = SharedProjectRootEntity.all().filter { root -> root.workspaceRootRelations.any { it.workspaceRoot == this } }

/** Function form of [projectRoots]. */
@JvmName("projectRootsOf")
fun SharedWorkspaceRootEntity.getProjectRoots(): List<SharedProjectRootEntity> = projectRoots

/** The project roots linked to [workspaceRoot]. */
@JvmName("projectRootsOfWorkspaceRoot")
fun getProjectRoots(workspaceRoot: SharedWorkspaceRootEntity): List<SharedProjectRootEntity> = workspaceRoot.projectRoots
