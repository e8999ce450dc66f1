/*
 * Zero-argument factory that hands back SwiftBrace.RBrace as a brace aspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure2 : () -> BraceNodeAspect by { SwiftBrace.RBrace }
