/*
 * Derives terminal file addresses from the context directories, keeping each entry's focus layer
 * index and weight. It drops any address whose host cannot be looked up, has no entity, or is not
 * shared.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.topology.Host
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.contextDirectories
import fleet.kernel.isShared
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object TerminalFileAddress : DerivedDataKey<FileAddress>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>) =
    contextDirectories(map).map { ActionContext.Data((it.value as ContextFile).fileAddress, it.focusLayerIndex, it.weight) }
      .filter { (fileAddress, _) ->
        Host.lookup(fileAddress.hostId)?.entity?.isShared() ?: false
      }
}
