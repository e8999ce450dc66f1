/*
 * Each call builds a new SwiftParensList for CLOSURE_PARAMETER_CLAUSE nodes.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure17 : () -> NodeIndentAspect by {
    /**
     * Reuses isAlignMultilineParameters and isContinuationIndentInParameterLists as references,
     * like the other list factories.
     */
    SwiftParensList(
        SwiftParserTypes.CLOSURE_PARAMETER_CLAUSE,
        ::isAlignMultilineParameters,
        ::isContinuationIndentInParameterLists,
    )
}
