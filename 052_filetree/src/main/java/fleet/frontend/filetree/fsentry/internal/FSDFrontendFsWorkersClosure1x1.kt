package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity

// Maps a workspace root to its directory address
internal val FSDFrontendFsWorkersClosure1x1: (SharedWorkspaceRootEntity) -> FileAddress = { root -> root.dirAddress }
