package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.common.fs.BinaryFileEntity
import fleet.frontend.document.findDocumentApi
import fleet.frontend.navigation.NavigationParameterKey
import fleet.frontend.navigation.NavigationParameters
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/** Keys of the navigation parameters that route a file to the binary file view or away from it. */
object BinaryFileNavigationParameters {
  val isBinaryFile: NavigationParameterKey<IsBinary> = NavigationParameterKey("isBinaryFile", IsBinary.serializer())
  val ignoreOpeningAsBinary: NavigationParameterKey<Boolean> = NavigationParameterKey("ignoreOpeningAsBinary", Boolean.serializer())
}

/** Keys of the navigation parameters of files too big for the editor. */
object BigFileNavigationParameters {
  val ignoreOpeningAsBig: NavigationParameterKey<Boolean> = NavigationParameterKey("ignoreOpeningAsBig", Boolean.serializer())
}

/** Files above this size in bytes open in the big file view instead of the editor. */
const val MAX_EDITOR_FILE_SIZE: Long = 20L * 1024 * 1024

fun Long.isFileTooBigToOpenInEditor(): Boolean = this > MAX_EDITOR_FILE_SIZE

/** Where a binary file view is: the file, and the navigation that led there (to reopen it as text). */
@Serializable
data class BinaryFileViewLocation(val fileAddress: FileAddress, val originalNavigationParameters: NavigationParameters)

/** Where a view of a file too big for the editor is. */
@Serializable
data class BigFileViewLocation(val fileAddress: FileAddress, val originalNavigationParameters: NavigationParameters)

val binaryFileViewTypeId: ViewTypeId<BinaryFileViewLocation> = ViewTypeId("binary-file")

val bigFileViewTypeId: ViewTypeId<BigFileViewLocation> = ViewTypeId("big-file")

/** An open binary file view: the shared binary file and the navigation that opened it. */
data class BinaryFileViewEntity(override val eid: EID) : Entity {
  val fileEntity: BinaryFileEntity by fileEntityAttr
  val originalNavigationParameters: NavigationParameters by originalNavigationParametersAttr

  companion object : EntityType<BinaryFileViewEntity>(BinaryFileViewEntity::class, ::BinaryFileViewEntity) {
    val fileEntityAttr = requiredRef<BinaryFileEntity>("fileEntity")
    val originalNavigationParametersAttr = requiredTransient<NavigationParameters>("originalNavigationParameters")
  }
}

/** An open view of a file too big for the editor. */
data class BigFileViewEntity(override val eid: EID) : Entity {
  val fileEntity: BinaryFileEntity by fileEntityAttr
  val originalNavigationParameters: NavigationParameters by originalNavigationParametersAttr

  companion object : EntityType<BigFileViewEntity>(BigFileViewEntity::class, ::BigFileViewEntity) {
    val fileEntityAttr = requiredRef<BinaryFileEntity>("fileEntity")
    val originalNavigationParametersAttr = requiredTransient<NavigationParameters>("originalNavigationParameters")
  }
}

/**
 * Opens [fileAddress] as a binary file through the document api; the shared entity of the file,
 * or null when the file could not be opened.
 */
suspend fun openBinaryDocument(fileAddress: FileAddress): BinaryFileEntity? =
  when (findDocumentApi(fileAddress).openBinaryFile(fileAddress)) {
    is RpcResult.Success -> lookupOne(BinaryFileEntity::fileAddress, fileAddress)
    is RpcResult.Failure -> null
  }
