/*
 * Change callback that writes the current number of fixes into the popup entity's fixesCount, so
 * the entity's count follows the snapshot list each time the change runs.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.code.documentation.BaseDocEntity

internal class DocumentationViewDocumentationViewClosure1x1(
  private val popupEntity: BaseDocEntity,
  private val fixes: SnapshotStateList<DaemonFix>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // takeIfExists can return null, and the safe call then skips the assignment instead of writing
    // to a missing entity.
    popupEntity.takeIfExists()?.fixesCount = fixes.size
  }
}
