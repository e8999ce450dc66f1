package fleet.api

/** A step of a download: how far it is ([Status.parts]; its [Status.path] once done), or why it failed. */
sealed class DownloadPartResult {
  data class Status(val parts: DownloadProgressInformation?, val path: ProtocolPath? = null) : DownloadPartResult()
  data class Failure(val error: DownloadFailure) : DownloadPartResult()
}
