/*
 * Supplies the file-system service for the project root's address, throwing a NullPointerException
 * when the lookup returns null.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.common.FsService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService

internal class DotnetProjectConfiguratorServeBackendFsServiceClosure(private val projectRootEntity: SharedProjectRootEntity) : () -> FsService {
  override fun invoke(): FsService {
    return fsService(projectRootEntity.fileAddress)!!
  }
}
