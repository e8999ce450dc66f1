package fleet.reporting.fahrplan.ui

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * A Fahrplan document file together with an optional node id within it.
 */
@Serializable
internal data class FahrplanLocation(
  val fileAddress: FileAddress,
  val nodeId: Fahrplan.NodeId?
)
