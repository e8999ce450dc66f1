/*
 * Each call builds a new SwiftParensList for PARAMETER_CLAUSE nodes.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure16 : () -> NodeIndentAspect by {
    /**
     * Passes the same two function references as the argument-list factory does.
     */
    SwiftParensList(
        SwiftParserTypes.PARAMETER_CLAUSE,
        ::isAlignMultilineParameters,
        ::isContinuationIndentInParameterLists,
    )
}
