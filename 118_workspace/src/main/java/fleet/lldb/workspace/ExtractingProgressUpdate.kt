/*
 * Replaces the message with an extracting notice for the artifact and sets the fraction, even when
 * null; other fields are kept.
 */
package fleet.lldb.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BackendProgress

internal class ExtractingProgressUpdate(private val artifact: Artifact, private val fraction: Double?) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, progress: BackendProgress): BackendProgress =
    progress.copy(
      message = "Extracting ${artifact.name}",
      fraction = fraction,
    )
}
