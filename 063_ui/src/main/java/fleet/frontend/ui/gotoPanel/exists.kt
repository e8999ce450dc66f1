package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import fleet.common.fs.fsService

/**
 * Returns false when no file service can be resolved for the address, instead of failing.
 */
internal fun SearchResultItem.exists(rootPath: String): Boolean {
  val fileAddress = toFileAddress(rootPath= rootPath)
  val fsService = fsService(fileAddress = fileAddress) ?: return false
  return fsService.exists()
}
