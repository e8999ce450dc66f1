/*
 * Handler that takes an ElnoviaContext and does nothing when invoked.
 */
package elnovia.ui.core

import elnovia.ElnoviaContext

internal object FocusMetaDataClosure : (ElnoviaContext) -> Unit {
  
  override fun invoke(
    context: ElnoviaContext,
  ) {
  }
}
