/*
 * Deletes the OpenedTaggedDocument found for one tagged file address; returns Unit after deleting,
 * or null when none exists.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

internal class SharedOpenedFileEntityOpenTextDocumentsClosure2x3(
  private val taggedFileAddress: TaggedFileAddress,
) : (ChangeScope) -> Unit? {
  override fun invoke(changeScope: ChangeScope): Unit? {
    val document = lookupOne(OpenedTaggedDocument::taggedFileAddress, taggedFileAddress)
                   ?: return null
    changeScope.delete(document)
    return Unit
  }
}
