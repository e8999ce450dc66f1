/*
 * Zero-argument supplier object whose invoke returns EqIndentNode, typed as a NodeIndentAspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure22 : Function0<NodeIndentAspect> {
  override fun invoke(): NodeIndentAspect = EqIndentNode
}
