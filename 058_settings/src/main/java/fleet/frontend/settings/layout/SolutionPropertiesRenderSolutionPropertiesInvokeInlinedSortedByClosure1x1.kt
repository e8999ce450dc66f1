/*
 * Orders shared project roots in ascending order by the name from their file address, compared
 * with compareValues.
 */
package fleet.frontend.settings.layout

import fleet.api.getName
import fleet.common.fs.SharedProjectRootEntity

internal class SolutionPropertiesRenderSolutionPropertiesInvokeInlinedSortedByClosure1x1 : Comparator<SharedProjectRootEntity> {

  override fun compare(a: SharedProjectRootEntity, b: SharedProjectRootEntity): Int {
    return compareValues(a.fileAddress.getName(), b.fileAddress.getName())
  }
}
