/*
 * Each call builds a new SwiftParensList for INLINED_CLOSURE_PARAMETER_CLAUSE nodes.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.NodeIndentAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure18 : () -> NodeIndentAspect by {
    /**
     * Only the node type differs from the three other SwiftParensList factories.
     */
    SwiftParensList(
        SwiftParserTypes.INLINED_CLOSURE_PARAMETER_CLAUSE,
        ::isAlignMultilineParameters,
        ::isContinuationIndentInParameterLists,
    )
}
