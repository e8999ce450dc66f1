/*
 * Picks a zip entry's name and returns it typed as Any.
 */
package fleet.zip.frontend

import elnovia.ReadScope

internal object ZipZipViewListModelClosure1x1x1x2 : (ReadScope, ZipEntryData) -> Any {
  override fun invoke(cc: ReadScope, item: ZipEntryData): Any {
    return item.name
  }
}
