/*
 * Keeps every field of the incoming progress except the message, which is set to name the artifact
 * being downloaded.
 */
package fleet.lldb.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BackendProgress

internal class DownloaderInstallClosure3x3(private val artifact: Artifact) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, progress: BackendProgress): BackendProgress =
    progress.copy(
      message = "Downloading ${artifact.name}"
    )
}
