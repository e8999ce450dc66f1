package fleet.api

import fleet.api.codeinsight.ProtocolIcon
import fleet.api.topology.ProviderId
import kotlinx.serialization.Serializable

/** A place that only its provider can find, when the user goes there: the provider, its key for the place, how it is shown. */
@Serializable
data class LazyLocation(
  val providerId: ProviderId,
  val key: String,
  val presentableText: String,
  val icon: ProtocolIcon? = null,
)
