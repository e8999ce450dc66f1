package fleet.ai.frontend.providers

import fleet.api.ProtocolPath
import fleet.api.relativeSegmentsTo as relativeSegmentsOrNull

/** The components of this path below [base]; empty when the path is not below it. */
internal fun ProtocolPath.relativeSegmentsTo(base: ProtocolPath): List<String> = relativeSegmentsOrNull(base) ?: emptyList()
