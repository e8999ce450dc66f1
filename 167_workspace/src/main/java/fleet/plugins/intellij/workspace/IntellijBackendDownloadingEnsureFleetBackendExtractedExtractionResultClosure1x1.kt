/*
 * Copies the given progress, replacing only its message with one naming the archive being
 * extracted; the change scope goes unused.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.api.ProtocolPath

internal class IntellijBackendDownloadingEnsureFleetBackendExtractedExtractionResultClosure1x1(private val archiveFilepath: ProtocolPath) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(update: ChangeScope, progress: BackendProgress): BackendProgress =
    progress.copy(message = "Extracting IntelliJ Backend archive '${archiveFilepath.joinToString()}'")
}
