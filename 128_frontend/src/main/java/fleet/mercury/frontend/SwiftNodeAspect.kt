/*
 * Attaches editor node aspects (braces, words, folding, comments, indentation and presentation) to
 * Swift parser node types inside a ContributionScope. The public entry point runs through groups
 * of node types and hands each one, with a factory for its aspect object, to a small private
 * helper. Each helper opens a nodeAspects block and registers the factory under a NodeAspectKey
 * that pairs an aspect id with the node type. The combined foldable-indent helper registers one
 * factory under two keys, so those aspect objects must implement both interfaces.
 */
package fleet.mercury.frontend

import fleet.ast.CommentNodeAspect
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.nodeAspects
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.frontend.util.SwiftQuoteTokens

/**
 * Several node types get more than one aspect, each under a different id: IDENTIFIER gets word and
 * foldable, MACRO_DECLARATION gets indent and presentable, and the class, actor, struct, protocol,
 * enum and extension declarations get foldable, indent and presentable. For quote literals, the
 * literal types from SwiftQuoteTokens.entries pass through distinct(), so a type shared by several
 * entries is registered once.
 */
fun ContributionScope.registerSwiftNodeAspects() {

    // braces
    registerBraceNode(SwiftParserTypes.L_CURLY, SwiftNodeAspectRegisterSwiftNodeAspectsClosure)
    // Opening and closing tokens are registered separately, each with its own factory, so a change
    // to one side of a pair does not carry over to the other.
    registerBraceNode(SwiftParserTypes.R_CURLY, SwiftNodeAspectRegisterSwiftNodeAspectsClosure2)
    registerBraceNode(SwiftParserTypes.L_PAREN, SwiftNodeAspectRegisterSwiftNodeAspectsClosure3)
    registerBraceNode(SwiftParserTypes.R_PAREN, SwiftNodeAspectRegisterSwiftNodeAspectsClosure4)
    registerBraceNode(SwiftParserTypes.L_BRACKET, SwiftNodeAspectRegisterSwiftNodeAspectsClosure5)
    registerBraceNode(SwiftParserTypes.R_BRACKET, SwiftNodeAspectRegisterSwiftNodeAspectsClosure6)
    // LESS and MORE are registered as brace nodes in the same way as the bracket and paren tokens.
    registerBraceNode(SwiftParserTypes.LESS, SwiftNodeAspectRegisterSwiftNodeAspectsClosure7)
    registerBraceNode(SwiftParserTypes.MORE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure8)

    // word aspects
    registerWordNode(SwiftParserTypes.IDENTIFIER, SwiftNodeAspectRegisterSwiftNodeAspectsClosure9)

    // foldable aspects
    registerFoldableNode(SwiftParserTypes.IDENTIFIER, SwiftNodeAspectRegisterSwiftNodeAspectsClosure10)

    // comments
    registerCommentNode(SwiftParserTypes.EOL_COMMENT, SwiftNodeAspectRegisterSwiftNodeAspectsClosure11)
    // The EOL_COMMENT and BLOCK_COMMENT token types share the CommentNodeAspect id but have
    // separate factories.
    registerCommentNode(SwiftParserTypes.BLOCK_COMMENT, SwiftNodeAspectRegisterSwiftNodeAspectsClosure12)

    // indent aspects
    SwiftQuoteTokens.entries.map { it.literalType }.distinct().forEach { literalType ->
        registerIndentNode(literalType, SwiftNodeAspectRegisterSwiftNodeAspectsClosure14x1)
    }
    // These node types receive only the indent aspect and are not foldable, unlike the types
    // registered through registerFoldableIndentNode below.
    registerIndentNode(SwiftParserTypes.PARENTHESIZED_ARGUMENT_LIST, SwiftNodeAspectRegisterSwiftNodeAspectsClosure15)
    registerIndentNode(SwiftParserTypes.PARAMETER_CLAUSE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure16)
    registerIndentNode(SwiftParserTypes.CLOSURE_PARAMETER_CLAUSE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure17)
    registerIndentNode(SwiftParserTypes.INLINED_CLOSURE_PARAMETER_CLAUSE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure18)
    registerIndentNode(SwiftParserTypes.COMPLEX_OPERATOR_EXPRESSION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure19)
    registerIndentNode(SwiftParserTypes.INITIALIZER, SwiftNodeAspectRegisterSwiftNodeAspectsClosure20)
    registerIndentNode(SwiftParserTypes.TYPE_ASSIGNMENT, SwiftNodeAspectRegisterSwiftNodeAspectsClosure21)
    // MACRO_DECLARATION is registered here for indentation and again further down for
    // presentation, under a different aspect id.
    registerIndentNode(SwiftParserTypes.MACRO_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure22)

    // Aspects that are both indent AND foldable aspects
    registerFoldableIndentNode(SwiftParserTypes.SWITCH_CASE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure23)
    registerFoldableIndentNode(SwiftParserTypes.SWITCH_STATEMENT_OR_EXPRESSION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure24)
    registerFoldableIndentNode(SwiftParserTypes.MODIFIER_BLOCK, SwiftNodeAspectRegisterSwiftNodeAspectsClosure25)
    registerFoldableIndentNode(SwiftParserTypes.GETTER_CLAUSE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure26)
    registerFoldableIndentNode(SwiftParserTypes.SETTER_CLAUSE, SwiftNodeAspectRegisterSwiftNodeAspectsClosure27)
    registerFoldableIndentNode(SwiftParserTypes.CODE_BLOCK, SwiftNodeAspectRegisterSwiftNodeAspectsClosure28)
    registerFoldableIndentNode(SwiftParserTypes.LAZY_CODE_BLOCK, SwiftNodeAspectRegisterSwiftNodeAspectsClosure29)
    registerFoldableIndentNode(SwiftParserTypes.CLOSURE_EXPRESSION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure30)

    // The type declarations registered here are registered again below as presentable nodes, under
    // a different aspect id.
    registerFoldableIndentNode(SwiftParserTypes.CLASS_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure31)
    registerFoldableIndentNode(SwiftParserTypes.ACTOR_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure32)
    registerFoldableIndentNode(SwiftParserTypes.STRUCT_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure33)
    registerFoldableIndentNode(SwiftParserTypes.PROTOCOL_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure34)
    registerFoldableIndentNode(SwiftParserTypes.ENUM_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure35)
    registerFoldableIndentNode(SwiftParserTypes.EXTENSION_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure36)

    registerFoldableIndentNode(SwiftParserTypes.ARRAY_DICTIONARY_EXPRESSION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure37)

    // presentable aspects
    registerPresentableNode(SwiftParserTypes.PRECEDENCE_GROUP_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure38)
    registerPresentableNode(SwiftParserTypes.MACRO_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure39)
    registerPresentableNode(SwiftParserTypes.INITIALIZER_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure40)
    registerPresentableNode(SwiftParserTypes.DEINITIALIZER_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure41)
    registerPresentableNode(SwiftParserTypes.FUNCTION_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure42)
    registerPresentableNode(SwiftParserTypes.SUBSCRIPT_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure43)
    registerPresentableNode(SwiftParserTypes.OPERATOR_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure44)
    registerPresentableNode(SwiftParserTypes.TYPE_ALIAS_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure45)
    registerPresentableNode(SwiftParserTypes.VARIABLE_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure46)
    registerPresentableNode(SwiftParserTypes.ACTOR_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure47)
    registerPresentableNode(SwiftParserTypes.CLASS_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure48)
    registerPresentableNode(SwiftParserTypes.ENUM_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure49)
    registerPresentableNode(SwiftParserTypes.STRUCT_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure50)
    registerPresentableNode(SwiftParserTypes.PROTOCOL_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure51)
    registerPresentableNode(SwiftParserTypes.EXTENSION_DECLARATION, SwiftNodeAspectRegisterSwiftNodeAspectsClosure52)
}

/**
 * nodeType is typed Any, so any element type object is accepted, and the aspect is looked up by
 * the pair of BraceNodeAspect.Id and that object.
 */
private fun ContributionScope.registerBraceNode(nodeType: Any, value: () -> BraceNodeAspect) {
    nodeAspects {
        register(NodeAspectKey(BraceNodeAspect.Id, nodeType), value)
    }
}

private fun ContributionScope.registerIndentNode(nodeType: Any, value: () -> NodeIndentAspect) {
    nodeAspects {
        register(NodeAspectKey(NodeIndentAspect.Id, nodeType), value)
    }
}

/**
 * The key here is FoldableNodeAspect.Id, and the same id is used by the combined helper at the end
 * of the file.
 */
private fun ContributionScope.registerFoldableNode(nodeType: Any, value: () -> FoldableNodeAspect) {
    nodeAspects {
        register(NodeAspectKey(FoldableNodeAspect.Id, nodeType), value)
    }
}

/**
 * Unlike the brace, indent, foldable and presentable helpers, this one passes CommentNodeAspect
 * itself as the key's id, not a nested Id member.
 */
private fun ContributionScope.registerCommentNode(nodeType: Any, value: () -> CommentNodeAspect) {
    nodeAspects {
        register(NodeAspectKey(CommentNodeAspect, nodeType), value)
    }
}

/**
 * Like the comment helper, this one uses WordNodeAspect itself as the key's id.
 */
private fun ContributionScope.registerWordNode(nodeType: Any, value: () -> WordNodeAspect) {
    nodeAspects {
        register(NodeAspectKey(WordNodeAspect, nodeType), value)
    }
}

/**
 * The presentable aspect is registered only for declaration node types in this file.
 */
private fun ContributionScope.registerPresentableNode(nodeType: Any, value: () -> PresentableNodeAspect) {
    nodeAspects {
        register(NodeAspectKey(PresentableNodeAspect.Id, nodeType), value)
    }
}


/**
 * The two upper bounds on T mean only aspect types that implement both NodeIndentAspect and
 * FoldableNodeAspect compile here. That lets the same factory satisfy both registrations without a
 * cast.
 */
private fun <T> ContributionScope.registerFoldableIndentNode(elementType: Any, aspect: () -> T)
        where T : NodeIndentAspect, T : FoldableNodeAspect {
    nodeAspects {
        // The same factory goes under the indent key and then the foldable key for the identical
        // element type, so both lookups resolve to objects of one aspect type T.
        register(NodeAspectKey(NodeIndentAspect.Id, elementType), aspect)
        register(NodeAspectKey(FoldableNodeAspect.Id, elementType), aspect)
    }
}
