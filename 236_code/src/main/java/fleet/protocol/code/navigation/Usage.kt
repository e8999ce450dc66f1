/*
 * A serializable record of one usage, holding its location, a preview of its line, and an optional
 * icon, usage type, filter bits and access.
 */
package fleet.protocol.code.navigation

import fleet.api.Location
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.ProtocolIcon
import java.util.BitSet
import kotlinx.serialization.Serializable

/**
 * BitSet needs the custom BitSetSerializer, and the two fields with null defaults may be left out.
 */
@Serializable
data class Usage(
  val location: Location,
  // line:startIdx
  val line: Long,
  val icon: ProtocolIcon?,
  // line string which includes this usage part
  val linePreview: String,
  val lineStartOffset: Long?,
  val usageType: String?,
  @Serializable(with = BitSetSerializer::class)
  val filterResult: BitSet? = null,
  val access: Access? = null
)
