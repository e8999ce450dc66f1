/*
 * Wraps a service provider that serves one host and offers both a find API and a text-replace API,
 * each exposed as a property resolved through the companion contract's required specs.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.FindApi
import fleet.api.HostId
import fleet.api.TextReplaceApi
import fleet.common.topology.Contract
import fleet.common.topology.Provider
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.all
import fleet.common.topology.servingHostKey
import fleet.util.singleOrNullOrThrow

data class SearchAndReplace(override val entity: ServiceProvider2) : Provider(){
  val hostId by ServingHostSpec
  val find by FindApiSpec.api
  val replace by TextReplaceSpec.api
  companion object : Contract<SearchAndReplace>(::SearchAndReplace) {
    private val ServingHostSpec = requires(servingHostKey)
    private val FindApiSpec = requires(FindApi)
    private val TextReplaceSpec = requires(TextReplaceApi)

    /**
     * Searches all providers of this contract for the one whose serving host equals the given
     * hostId.
     */
    fun lookup(hostId: HostId) = all().singleOrNullOrThrow { it.hostId == hostId }
  }
}
