/*
 * Finds usages of a C# declaration by scanning the syntax tree of its file, with no semantic
 * model. dummyFindUsages checks that the node sits under a declaration-id role and picks a search
 * by the kind of the enclosing declaration. Type declarations match type-usage nodes through
 * areSameType. Variables, members and methods match identifiers by text and keep only those that
 * getDefinition resolves back to the declaration's start offset. Each search marks its result
 * Incomplete, and unsupported shapes yield the shared Unknown result.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.areSameType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeDeclarationNode
import fleet.plugins.dotnet.frontend.features.psi.root

fun dummyFindUsages(definition: SyntaxNode): DummyFindUsagesResults {
    val parent = definition.parent()
    // The passed node must be the child of a declaration-id role node, and that role node, not the
    // passed node, is what the helpers receive as the definition.
    if (parent?.type != CsNode.DECLARATION_ID_ROLE) return DummyFindUsagesResults.Unknown
    when (parent.parent()?.type) {
        is CsTypeDeclarationNode -> return dummyFindTypeUsages(parent)
        CsNode.PARAMETER_DECLARATION,
        CsNode.CONST_DECLARATION,
        CsNode.CONST_DEFINITION_STATEMENT,
        CsNode.VARIABLE_DEFINITION_STATEMENT,
        CsNode.FIELD_DECLARATION,
        CsNode.ENUM_MEMBER_DECLARATION,
        CsNode.PROPERTY_DECLARATION -> {
            val parentContainer = parent.parent()
            // from and to are both the file root, so the scan covers the whole tree.
            val scope = (parentContainer ?: return DummyFindUsagesResults.Unknown).root() ?: return DummyFindUsagesResults.Unknown
            return dummyFindVariableUsage(parent, scope, scope)
        }

        CsNode.METHOD_DECLARATION -> {
            val parentContainer = parent.parent()
            val scope = (parentContainer ?: return DummyFindUsagesResults.Unknown).root() ?: return DummyFindUsagesResults.Unknown
            return dummyFindMethodUsage(parent, scope, scope)
        }

        else -> {
            return DummyFindUsagesResults.Unknown
        }
    }
}

private fun dummyFindTypeUsages(definition: SyntaxNode): DummyFindUsagesResults {
    val results = mutableListOf<DummyUsage>()
    var current = definition.root()
    while (current != null) {
        // The offset check keeps the declaration's own name out of the results.
        if (current.type == CsNode.TYPE_USAGE_ROLE && current.startOffset != definition.startOffset && areSameType(definition, current)) {
            results.add(DummyUsage(current))
        }
        current = next(current)
    }
    return DummyFindUsagesResults(results, FindUsagesCompleteness.Incomplete)
}

private fun dummyFindMethodUsage(definition: SyntaxNode, from: SyntaxNode, to: SyntaxNode): DummyFindUsagesResults {
    val id = definition.text.toString()
    val usages = mutableListOf<DummyUsage>()
    var cursor = from
    while (cursor.startOffset < to.endOffset) {
        // Skipping identifiers that end where the definition ends drops the declared name itself,
        // and a text match only makes a node a candidate for the checks below.
        if (cursor.type == CSharpTokenType.IDENTIFIER && cursor.endOffset != definition.endOffset && cursor.text.toString() == id) {
            val node = cursor.parent()
            // Only identifiers whose parent has the method-call role are considered.
            if (node?.type == CsNode.METH_CALL_ROLE) {
                val definitionResult = getDefinition(cursor)
                // Any fit except NotPrecise is accepted, so Candidate matches count as method
                // calls, whereas variable usages need an Exact fit.
                if (definitionResult.definitions.any { it.fit != FoundDefinitionFit.NotPrecise && it.id.startOffset == definition.startOffset }) {
                    usages.add(DummyUsage(cursor))
                }
            }
        }

        // The loop ends at the end of the root's range or when next returns no further node.
        cursor = next(cursor) ?: break
    }
    return DummyFindUsagesResults(usages, FindUsagesCompleteness.Incomplete)
}

private fun dummyFindVariableUsage(definition: SyntaxNode, from: SyntaxNode, to: SyntaxNode): DummyFindUsagesResults {
    val id = definition.text.toString()
    val usages = mutableListOf<DummyUsage>()
    var cursor = from
    while (cursor.startOffset < to.endOffset) {
        if (cursor.type == CSharpTokenType.IDENTIFIER && cursor.endOffset != definition.endOffset && cursor.text.toString() == id) {
            val definitionResult = getDefinition(cursor)
            // Example: for a declaration starting at offset 10, an identifier with the same text
            // counts only if getDefinition returns an Exact entry whose id also starts at 10, and
            // an entry starting at 42 is skipped.
            if (definitionResult.definitions.any { it.fit == FoundDefinitionFit.Exact && it.id.startOffset == definition.startOffset }) {
                usages.add(DummyUsage(cursor))
            }
        }

        cursor = next(cursor) ?: break
    }
    return DummyFindUsagesResults(usages, FindUsagesCompleteness.Incomplete)
}
