/*
 * Factory that builds a fresh SwiftTemplate foldable aspect on each invocation.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.FoldableNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure10 : () -> FoldableNodeAspect by { SwiftTemplate() }
