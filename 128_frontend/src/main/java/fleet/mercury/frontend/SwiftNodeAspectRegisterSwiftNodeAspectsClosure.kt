/*
 * Zero-argument factory that hands back SwiftBrace.LBrace as a brace aspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure : () -> BraceNodeAspect by { SwiftBrace.LBrace }
