/*
 * Indent factory producing a new SwiftNoIndent instance on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure14x1 : () -> NodeIndentAspect by { SwiftNoIndent() }
