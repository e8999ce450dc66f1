/*
 * Derives, from the focus context, the file addresses where a terminal may be started. Each
 * context directory is rewrapped as weighted data that keeps its focus layer index and weight, and
 * the result is then narrowed by each address's exec service.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.fs.execService
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.contextDirectories
import fleet.kernel.isShared
import elnovia.model.ActionContext.Data
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

internal object TerminalFileAddress : DerivedDataKey<FileAddress>() {

  // Only directories whose exec service is shared can host a terminal
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<Data<Any>>>): List<Data<FileAddress>> {
    return contextDirectories(map).map {
      // The cast assumes every context directory value is a ContextFile, and any other value
      // throws here.
      val directory = it.value as ContextFile
      Data(
        value = directory.fileAddress,
        focusLayerIndex = it.focusLayerIndex,
        weight = it.weight,
      )
    }.filter { terminalDirectory ->
      val terminalFileAddress = terminalDirectory.value
      // A null exec service removes the entry, just like an unshared one.
      val service = terminalFileAddress.execService()
      service != null && service.isShared()
    }
  }
}
