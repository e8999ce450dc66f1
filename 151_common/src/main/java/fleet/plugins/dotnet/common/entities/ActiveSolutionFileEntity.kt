/*
 * Stores a durable entity that pairs an indexed file address with a shared project root, and
 * derives from them whether the root is active and whether the file is a csproj.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.api.extension
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.kernel.DurableEntityType

data class ActiveSolutionFileEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<ActiveSolutionFileEntity>(ActiveSolutionFileEntity::class,
                                                                 ::ActiveSolutionFileEntity) {
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val rootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
  }

  val fileAddress: FileAddress by fileAddressAttr
  val root: SharedProjectRootEntity by rootAttr

  val isActive: Boolean
    get() = root.isActive

  /**
   * The check ignores case, so "App.CSPROJ" counts as virtual, while an extension such as "sln"
   * does not match and yields false.
   */
  val isVirtual: Boolean
    get() = fileAddress.extension.equals("csproj", ignoreCase = true)
}
