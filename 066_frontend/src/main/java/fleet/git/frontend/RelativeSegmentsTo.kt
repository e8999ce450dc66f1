package fleet.git.frontend

import fleet.api.ProtocolPath

/** The components of this path below [base]; empty when there is no base or the path is not below it. */
internal fun ProtocolPath.relativeSegmentsTo(base: ProtocolPath?): List<String> =
  if (base != null && root == base.root && components.size >= base.components.size &&
      components.subList(0, base.components.size) == base.components) {
    components.subList(base.components.size, components.size)
  }
  else emptyList()
