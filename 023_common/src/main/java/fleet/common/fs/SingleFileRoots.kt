package fleet.common.fs

/**
 * A project root made for one file outside any workspace root: it belongs to no workspace root,
 * while a root inside a workspace goes away with its last workspace root relation.
 */
val SharedProjectRootEntity.isSingleFile: Boolean
  @JvmName("isSingleFileRoot") get() = workspaceRootRelations.isEmpty()

/** [isSingleFile] for callers that ask with a call. */
fun SharedProjectRootEntity.isSingleFile(): Boolean = isSingleFile
