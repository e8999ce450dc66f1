/*
 * Supplies EqIndentNode as a NodeIndentAspect through a zero-argument Function0 singleton object.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure21 : Function0<NodeIndentAspect> {
  override fun invoke(): NodeIndentAspect = EqIndentNode
}
