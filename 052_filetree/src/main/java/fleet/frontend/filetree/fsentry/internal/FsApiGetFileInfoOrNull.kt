package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileInfo
import fleet.api.FsApi
import fleet.api.ProtocolPath

internal suspend fun FsApi.getFileInfoOrNull(path: ProtocolPath): FileInfo? = getFileInfoOrNull(this, path)
