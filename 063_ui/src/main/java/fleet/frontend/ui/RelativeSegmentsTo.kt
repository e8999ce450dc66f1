package fleet.frontend.ui

import fleet.api.ProtocolPath
import fleet.api.relativeSegmentsTo as relativeSegmentsOrNull

/**
 * The components of this path below [base]; a path that is not below [base] keeps all its
 * components, so it is shown whole.
 */
internal fun ProtocolPath.relativeSegmentsTo(base: ProtocolPath): List<String> = relativeSegmentsOrNull(base) ?: components
