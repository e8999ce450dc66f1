/*
 * Flow collector that writes each LibraryUpdate from the subscription into the database.
 */
package fleet.common.backend

import fleet.plugins.smartMode.protocol.LibraryUpdate
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class LibraryUpdateCollector(
  private val librariesService: ExternalLibrariesService,
  private val root: SharedProjectRootEntity,
) : FlowCollector<LibraryUpdate> {
  override suspend fun emit(value: LibraryUpdate) {
    // Each update gets its own change block, with ExternalLibrariesBackend as receiver of update
    // so its members resolve.
    change {
      with(ExternalLibrariesBackend) {
        update(value, librariesService, root)
      }
    }
  }
}
