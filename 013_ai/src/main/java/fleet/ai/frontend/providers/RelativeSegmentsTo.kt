package fleet.ai.frontend.providers

import fleet.api.ProtocolPath

/** The components of this path below [base]; empty when the path is not below it. */
internal fun ProtocolPath.relativeSegmentsTo(base: ProtocolPath): List<String> =
  if (root == base.root && components.size >= base.components.size &&
      components.subList(0, base.components.size) == base.components) {
    components.subList(base.components.size, components.size)
  }
  else emptyList()
