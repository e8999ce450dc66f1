/*
 * Factory returning the EqIndentNode object itself as an indent aspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure20 : () -> NodeIndentAspect by { EqIndentNode }
