package fleet.frontend.ui

import fleet.api.ProtocolPath
import fleet.api.startsWith

/**
 * The components of this path below [base]; a path that is not below [base] keeps all its
 * components, so it is shown whole.
 */
internal fun ProtocolPath.relativeSegmentsTo(base: ProtocolPath): List<String> =
  if (startsWith(base)) components.subList(base.components.size, components.size) else components
