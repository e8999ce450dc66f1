package fleet.cpp.workspace

import fleet.api.Checksum
import fleet.api.DownloadResult
import fleet.common.topology.Host
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.flow.last

/**
 * Downloads the clangd binary from the remote repository.
 * Generates URLs for the specified OS and platform, then downloads the archive with progress reporting.
 */
internal class DownloadResultFunction(
    private val host: Host,
    private val downloader: ClangdMavenDownloader,
    private val osName: String,
    private val archName: String,
    private val progressReporter: LspProgressReporter,
    private val progressToken: String,
    private val binaryName: String
) {

    suspend fun execute(): DownloadResult{
        val baseUrl = "${downloader.URL}/${downloader.requiredVersion}/clangd-${downloader.requiredVersion}"
        val fileExtension = ".tar.gz"
        val urlString = "$baseUrl-$osName-$archName$fileExtension"

        return host.download.download(urlString, Checksum.NotValidated, true)
            .let {
                DownloadProgressFlow(upstream = it, progressReporter = progressReporter, progressToken = progressToken, binaryName = binaryName)
            }.last()
    }

}
