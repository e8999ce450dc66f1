/*
 * Indent factory that creates a new SwiftBinaryExpression bound to COMPLEX_OPERATOR_EXPRESSION on
 * every call.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure19 : () -> NodeIndentAspect by { SwiftBinaryExpression(SwiftParserTypes.COMPLEX_OPERATOR_EXPRESSION) }
