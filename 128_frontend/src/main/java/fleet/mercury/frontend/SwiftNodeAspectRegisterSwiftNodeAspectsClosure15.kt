/*
 * Each call builds a new SwiftParensList for PARENTHESIZED_ARGUMENT_LIST nodes.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure15 : () -> NodeIndentAspect by {
    /**
     * The two settings go in as function references, not as values read here.
     */
    SwiftParensList(
        SwiftParserTypes.PARENTHESIZED_ARGUMENT_LIST,
        ::isAlignMultilineParameters,
        ::isContinuationIndentInParameterLists,
    )
}
