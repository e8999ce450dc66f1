package fleet.api

/**
 * The entries of the directory [path]; with [includeFiles] false only its directories (and links to directories).
 * Arguments after [path] go by name ([noClash] is never passed).
 */
suspend fun FsApi.listDirectory(path: ProtocolPath, vararg noClash: Unit, includeFiles: Boolean): RpcResult<List<FileInfo>, IOError> {
  val entries = listDirectory(path)
  if (includeFiles || entries !is RpcResult.Success) return entries
  return RpcResult.Success(entries.value.filter { it.isDirectoryOrDirectorySymlink() })
}
