/*
 * A suspending hook that returns a nullable State of nullable right-content data per file address.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.State
import fleet.api.FileAddress

interface FilesTreeCellExtender {
  suspend fun rightContentData(fileAddress: FileAddress): State<RightContentData?>?
}
