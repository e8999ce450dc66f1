/*
 * Derived data key whose weighted ContextFile entries come from contextDirectories applied to the
 * focus-key map.
 */
package fleet.frontend.navigation

import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object ContextDirectory : DerivedDataKey<ContextFile>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<ContextFile>> {
    return contextDirectories(map)
  }
}
