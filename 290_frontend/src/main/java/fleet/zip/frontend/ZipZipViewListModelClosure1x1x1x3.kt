/*
 * Maps a zip entry to its name as a String.
 */
package fleet.zip.frontend

import elnovia.ReadScope

internal object ZipZipViewListModelClosure1x1x1x3 : (ReadScope, ZipEntryData) -> String {
  override fun invoke(cc: ReadScope, item: ZipEntryData): String {
    return item.name
  }
}
