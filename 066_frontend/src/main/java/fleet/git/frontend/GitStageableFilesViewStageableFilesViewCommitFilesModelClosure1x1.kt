/*
 * Opens a diff view in the given window for the file entries among the changed items, passing the
 * preview flag and navigation source through.
 */
package fleet.git.frontend

import fleet.diff.frontend.ChangedFileItem
import fleet.diff.frontend.ChangedItem
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope

internal class GitStageableFilesViewStageableFilesViewCommitFilesModelClosure1x1(
  private val items: List<ChangedItem>,
  private val window: WindowEntity,
  private val preview: Boolean,
  private val navigationSource: LayoutEntity?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only ChangedFileItem entries contribute addresses; any other ChangedItem kinds are dropped
    // before the diff view is shown.
    val files = items.mapNotNull {
      when (it) {
        is ChangedFileItem -> it.fileAddress
        else -> null
      }
    }

    showDiffView(window, files, preview, navigationSource)
  }
}
