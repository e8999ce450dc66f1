package fleet.api

import fleet.util.logging.KLoggers

/** The attributes of [path], following symbolic links when [followLinks]; a failure is logged when [logFailure]. */
suspend fun FsApi.fileAttributes(path: ProtocolPath, followLinks: Boolean, logFailure: Boolean): RpcResult<FileAttributes, IOError> {
  val result = fileAttributes(path, followLinks, false)
  if (logFailure && result is RpcResult.Failure) {
    KLoggers.logger("fleet.api.FsApi").warn { "Failed to read attributes of $path: ${result.error}" }
  }
  return result
}
