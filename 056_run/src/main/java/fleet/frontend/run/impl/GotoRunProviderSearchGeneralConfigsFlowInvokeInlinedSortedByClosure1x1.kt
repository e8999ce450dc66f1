/*
 * Orders document-based run config groups by the path component count of their run document's
 * file, smallest count first.
 */
package fleet.frontend.run.impl

import fleet.common.document.getDocumentFileEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import kotlin.comparisons.compareValues

class GotoRunProviderSearchGeneralConfigsFlowInvokeInlinedSortedByClosure1x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // show groups with the fewest path components first
    val componentCount = { it: DocumentBasedRunConfigGroupEntity ->
      it.runDocument.document.getDocumentFileEntity()?.fileAddress?.path?.components?.size ?: 0
    }
    // A group with no file entity or path counts as 0 and sorts first; 3 versus 5 components gives
    // a negative result.
    return compareValues(
      componentCount(a as DocumentBasedRunConfigGroupEntity),
      componentCount(b as DocumentBasedRunConfigGroupEntity),
    )
  }
}
