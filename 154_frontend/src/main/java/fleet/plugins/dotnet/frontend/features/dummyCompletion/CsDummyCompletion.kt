/*
 * Builds C# completion suggestions from the syntax tree around the caret by matching token and
 * node types, without semantic analysis. getCsDummyCompletion finds the start node and hands it to
 * getCsDummyCompletionItems, which first looks at the previous non-whitespace token and then at
 * the enclosing nodes. The helper functions build lists from shared item constants, from namespace
 * knowledge filtered by the file's usings, and from scope rules collected while walking up the
 * tree. The inBodyCompletion extensions feed declarations from earlier sibling statements into a
 * rule context.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.findAncestorTypeDeclaration
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier
import fleet.plugins.dotnet.frontend.features.psi.findVariableDefinitionsInKops
import fleet.plugins.dotnet.frontend.features.psi.getParentStatement
import fleet.plugins.dotnet.frontend.features.psi.predefinedTypes
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceCsToken
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.root
import fleet.plugins.dotnet.frontend.features.psi.parser.CsKopsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeDeclarationNode

/**
 * When the start node is an identifier token, the range covers that token so the typed prefix is
 * replaced; otherwise the range is empty at its start offset. associateBy keeps one entry per item
 * key: the position of the first occurrence and the value of the last. For example, items [A1, B,
 * A2], where A1 and A2 share a key, come out as [A2, B].
 */
fun getCsDummyCompletion(root: SyntaxNode, caretPosition: Long): DummyCompletionResult {
    // If no start node is found, no suggestions are returned.
    val startPosition = getStartPosition(root, caretPosition) ?: return DummyCompletionResult.empty
    val start = startPosition.startOffset
    val end = if (startPosition.isIdToken()) startPosition.endOffset else start

    val items = getCsDummyCompletionItems(startPosition)
    if (items.isEmpty()) {
        return DummyCompletionResult.empty
    }
    val map = items.associateBy { item -> item.item }
    return DummyCompletionResult(map.values.toList(), start, end)
}

/**
 * Works in two phases. Branches keyed on the previous token return at once. The RPARENTH, COMMA,
 * OUT/REF/PARAMS and COLON branches return only when their inner case matches; otherwise control
 * falls through to the second phase, which tests the caret's parents.
 */
private fun getCsDummyCompletionItems(position: SyntaxNode): List<DummyCompletionItem> {
    val prevToken = prevNonWhiteSpaceCsToken(position)
    val type = prevToken?.type as? IElementType
    when {
        // When the caret follows a type keyword, void, var, null, a boolean, numeric, character or
        // string literal, or ++/--, nothing is suggested.
        predefinedTypes.contains(type) ||
                type == CSharpTokenType.VOID_KEYWORD ||
                type == CSharpTokenType.VAR_KEYWORD ||
                type == CSharpTokenType.NULL_KEYWORD ||
                type == CSharpTokenType.TRUE_KEYWORD ||
                type == CSharpTokenType.FALSE_KEYWORD ||
                type == CSharpTokenType.INTEGER_LITERAL ||
                type == CSharpTokenType.FLOAT_LITERAL ||
                type == CSharpTokenType.CHARACTER_LITERAL ||
                type == CSharpTokenType.PLUSPLUS ||
                type == CSharpTokenType.MINUSMINUS ||
                CSharpTokenType.STRINGS.contains(type) -> {
            return emptyList()
        }

        expressionStartTrigger.contains(type) -> {
            return expressionItemCompletion(position)
        }

        type == CSharpTokenType.NEW_KEYWORD || type == CSharpTokenType.STACKALLOC_KEYWORD -> {
            return afterNewCompletion(position)
        }

        // A dot right after `this` lists the members of the enclosing type. Any other dot yields
        // nothing, because afterFqnCompletion always returns an empty list.
        type == CSharpTokenType.DOT -> {
            val prevPrevToken = prevNonWhiteSpaceCsToken(prevToken)
            return if (prevPrevToken?.type == CSharpTokenType.THIS_KEYWORD)
                afterThisCompletion(position)
            else
                afterFqnCompletion(position)
        }

        type == CSharpTokenType.LPARENTH -> {
            // The grandparent of the "(" token decides the context. For example, in `foreach (`
            // the grandparent is FOREACH_ELEMENT, so types plus var are offered.
            val parent = prevToken?.parent()?.parent() ?: return emptyList()
            val elementType = parent.type as IElementType?

            return when {

                elementType in parametralDeclarationTypes ||
                        elementType == CsNode.PARAMETER_DECLARATION -> {
                    startParameterDeclaration(position)
                }

                elementType == CsNode.METH_CALL_ROLE -> {
                    expressionItemCompletion(position)
                }

                elementType == CsNode.FOREACH_ELEMENT ||
                        elementType == CsNode.FOR_ELEMENT ||
                        elementType == CsNode.USING_ELEMENT -> {
                    varDeclarationCompletion(position)
                }

                elementType == CsNode.IF_ELSE_ELEMENT ||
                        elementType == CsNode.WHILE_ELEMENT ||
                        elementType == CsNode.SWITCH_STATEMENT_ELEMENT -> {
                    expressionItemCompletion(position)
                }

                else -> inParenthExpressionOrExplicitCast(position)
            }
        }

        type == CSharpTokenType.RPARENTH -> {
            // Unlike the LPARENTH case, this checks the caret node's own parent. So after `if (x)`
            // or `while (x)` the items that start a statement are offered.
            val parent = position.parent() ?: return emptyList()
            val type = parent.type
            when {
                type == CsNode.FOREACH_ELEMENT ||
                        type == CsNode.FOR_ELEMENT ||
                        type == CsNode.USING_ELEMENT ||
                        type == CsNode.WHILE_ELEMENT ||
                        type == CsNode.DO_WHILE_ELEMENT ||
                        type == CsNode.IF_ELSE_ELEMENT -> {
                    return startOfStatementAtEmptyKopsCompletion(position)
                }

                else -> {}
            }
        }

        type == CSharpTokenType.COMMA -> {
            // A comma inside a method's parameter list starts a new parameter.
            val grandParent = position.parent()?.parent() ?: return emptyList()
            when {
                grandParent.type == CsNode.METHOD_DECLARATION ||
                        grandParent.type == CsNode.PARAMETER_DECLARATION -> {
                    return startParameterDeclaration(position)
                }

                else -> {}
            }
        }

        type == CSharpTokenType.OUT_KEYWORD ||
                type == CSharpTokenType.REF_KEYWORD ||
                type == CSharpTokenType.PARAMS_KEYWORD -> {
            // After out, ref or params inside a parameter declaration, only types are offered.
            val parent = prevToken?.parent() ?: return emptyList()
            when {
                parent.type == CsNode.PARAMETER_DECLARATION -> {
                    return allTypes(position)
                }

                else -> {}
            }
        }

        type == CSharpTokenType.ELSE_KEYWORD -> {
            return startOfStatementAtEmptyKopsCompletion(position)
        }

        type == CSharpTokenType.COLON -> {
            // If the caret node directly follows a CASE_ARM sibling, statement items, break, case
            // and default are offered.
            val prev = position.prevSibling() ?: return emptyList()
            when {
                prev.type == CsNode.CASE_ARM -> {
                    return startOfArmCaseStatementCompletion(position) + caseItem + defaultItem
                }

                else -> {}
            }
        }

        else -> {
            // other cases
        }
    }


    // Second phase: the caret's parent and grandparent are tested, then the parent of the
    // enclosing statement.
    val parent = position.parent()
    val grandParent = parent?.parent()
    val block: SyntaxNode?
    when {

        parent?.type == CsNode.DECLARATION_ID_ROLE -> {
            // we don't suggest in identifier definition table
            return emptyList()
        }

        // A general element with no preceding token, or one placed directly in the file, gets
        // file-level items. Inside the block of a class-like declaration it gets member items. Any
        // other case falls through to the statement-based choice below.
        parent?.type == CsNode.GENERAL_KOPS_ELEMENT -> {
            val prevParentToken = prevNonWhiteSpaceCsToken(parent)
            if (prevParentToken == null) return inTheFileCompletion(position)
            when (grandParent?.type) {
                CsNode.FILE -> return inTheFileCompletion(position)
                CsNode.BLOCK_LIST -> {
                    val grand2Parent = grandParent?.parent()
                    if (grand2Parent?.type as? IElementType in classLikeDeclarationType) {
                        return inTheTypeMemberCompletion(position)
                    }
                }
                else -> {}
            }
        }

        else -> {
            // other cases
        }
    }

    // The enclosing statement, or the caret node itself when there is none, is the anchor whose
    // parent type selects the list.
    block = position.getParentStatement() ?: position

    val parentOfBlock = block.parent()
    val grandparentOfBlock = parentOfBlock?.parent()
    val result = when (parentOfBlock?.type) {

        CsNode.FILE -> {
            inTheFileCompletion(position)
        }

        // Inside a parenthesised list, only a FOR_ELEMENT owner gives expression items.
        CsNode.PARENT_LIST -> {
            when (grandparentOfBlock?.type as? IElementType) {
                CsNode.FOR_ELEMENT -> {
                    expressionItemCompletion(position)
                }

                else -> emptyList()
            }
        }

        CsNode.BLOCK_LIST -> {
            // Branches are tested top to bottom, so ENUM_DECLARATION is matched before the
            // CsTypeDeclarationNode type check and gets nothing.
            when (val grandparentType = grandparentOfBlock?.type as? IElementType) {
                CsNode.SWITCH_STATEMENT_ELEMENT -> listOf(caseItem, defaultItem)
                CsNode.ENUM_DECLARATION -> emptyList()
                is CsTypeDeclarationNode -> inTheTypeMemberCompletion(position)
                in parametralDeclarationTypes, CsNode.DESTRUCTOR_DECLARATION, is CsKopsNode -> {
                    startOfStatementCompletion(position)
                }

                CsNode.NAMESPACE_BLOCK_DECLARATION -> inBlockNamespaceCompletion(position)
                CsNode.CASE_ARM -> startOfArmCaseStatementCompletion(position)
                else -> emptyList()
            }
        }

        CsNode.NAMESPACE_FILE_SCOPE_DECLARATION -> {
            inFileScopeNamespaceCompletion(position)
        }

        // A type position owned by a declaration in parametralDeclarationTypes also allows void.
        CsNode.TYPE_USAGE_ROLE -> {
            when (grandparentOfBlock?.type as? IElementType) {
                in parametralDeclarationTypes -> allTypes(position) + voidItem
                else -> emptyList()
            }
        }

        else -> emptyList()
    }

    return result
}

/**
 * Text inside parentheses may be an expression or a cast target type, so both sets are offered.
 */
private fun inParenthExpressionOrExplicitCast(position: SyntaxNode): List<DummyCompletionItem> {
    return expressionItemCompletion(position) + allTypes(position)
}

private fun startParameterDeclaration(position: SyntaxNode): List<DummyCompletionItem> {
    return allTypes(position) + outItem + refItem + paramsItem
}

private fun inBlockNamespaceCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return typeKeywordItems + modifierItems
}

private fun inFileScopeNamespaceCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    // Combines type declaration keywords, modifiers, types, expression items and kopsItems.
    return typeKeywordItems + modifierItems + allTypes(position) + expressionItemCompletion(position) + kopsItems
}

private fun startOfStatementAtEmptyKopsCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return kopsItems + thisItem + returnItem + expressionItemCompletion(position)
}

private fun startOfArmCaseStatementCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return startOfStatementCompletion(position) + breakItem
}

/**
 * Same as startOfStatementAtEmptyKopsCompletion, plus types and var for a local declaration.
 */
private fun startOfStatementCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return kopsItems + thisItem + returnItem + varDeclarationCompletion(position) + expressionItemCompletion(position)
}

private fun varDeclarationCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return allTypes(position) + varItem
}

private fun inTheTypeMemberCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return typeKeywordItems + modifierItems + allTypes(position) + voidItem
}

private fun afterFqnCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return emptyList()
}

private fun afterNewCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return allTypes(position)
}

private fun allTypes(position: SyntaxNode): List<DummyCompletionItem> {
    return baseTypeItems + nonBaseTypes(position)
}

private fun inTheFileCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    // Member-level items plus using and expression items.
    return inTheTypeMemberCompletion(position) + usingItem + expressionItemCompletion(position)
}

/**
 * findAncestorTypeDeclaration may yield null; collectMembers accepts a nullable receiver and
 * returns an empty list in that case.
 */
private fun afterThisCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    val type = position.findAncestorTypeDeclaration()
    return type.collectMembers()
}

/**
 * Joins items from the scope rules, static and enum names from imported namespaces, boolean items
 * and new.
 */
private fun expressionItemCompletion(position: SyntaxNode): List<DummyCompletionItem> {
    return collectItems(CsScopedIdCompletionRules, position) + importSymbol(position) + boolItems + newItem
}

/**
 * Maps variable definitions found in the header through both closures; mapNotNull drops entries
 * the first closure rejects. A null result gives an empty list.
 */
internal fun fromKopsHeaderCompletion(kopsPosition: SyntaxNode): List<DummyCompletionItem> {
    return kopsPosition.findVariableDefinitionsInKops()
        ?.mapNotNull(CsDummyCompletionFromKopsHeaderCompletionClosure)
        ?.map(CsDummyCompletionFromKopsHeaderCompletionClosure2)?.toList()
        ?: emptyList()
}

/**
 * Namespace names missing from CsNameSpacesKnowledge.namespaces are skipped by mapNotNull.
 * TypeAndStatic entries are also listed by importTypes, so the same name can appear twice.
 * getCsDummyCompletion collapses such duplicates when their item keys match.
 */
private fun importSymbol(position: SyntaxNode): List<DummyCompletionItem> {
    val usings = getImportedNamespaces(position)
    return usings.mapNotNull { x -> CsNameSpacesKnowledge.namespaces[x] }
        .flatten()
        .filter { x ->
            x.type == CsNamespaceItemType.Static ||
                    x.type == CsNamespaceItemType.TypeAndStatic ||
                    x.type == CsNamespaceItemType.Enum
        }
        .map { x -> DummyCompletionItem(x.name) }
}

/**
 * Keeps the type-like kinds: Type, InterfaceType, Struct, TypeAndStatic and Delegate.
 */
private fun importTypes(position: SyntaxNode): List<DummyCompletionItem> {
    val usings = getImportedNamespaces(position)
    return usings.mapNotNull { x -> CsNameSpacesKnowledge.namespaces[x] }
        .flatten()
        .filter { x ->
            x.type == CsNamespaceItemType.Type ||
                    x.type == CsNamespaceItemType.InterfaceType ||
                    x.type == CsNamespaceItemType.Struct ||
                    x.type == CsNamespaceItemType.TypeAndStatic ||
                    x.type == CsNamespaceItemType.Delegate
        }
        .map { x -> DummyCompletionItem(x.name) }
}

/**
 * Reads only the first USING_LIST_ROLE child of the root. Each using kept by the filter
 * contributes the text of its declaration identifier. No root or no using list gives an empty
 * list.
 */
private fun getImportedNamespaces(position: SyntaxNode): List<String> =
    position.root()
        ?.findFirstChild(CsNode.USING_LIST_ROLE)
        ?.children()
        ?.filter(CsDummyCompletionGetImportedNamespacesClosure)
        ?.mapNotNull { using -> findDeclarationIdentifier(using)?.text?.toString() }
        ?.toList()
        ?: emptyList()

/**
 * Non-base types currently come only from imported namespaces.
 */
private fun nonBaseTypes(position: SyntaxNode): List<DummyCompletionItem> {
    return importTypes(position)
}

/**
 * Scans only the direct children of the first BLOCK_LIST, so nested members are not included.
 */
private fun SyntaxNode?.collectMembers(): List<DummyCompletionItem> {
    return this?.findFirstChild(CsNode.BLOCK_LIST)
        ?.children()
        ?.filter(CsDummyCompletionCollectMembersClosure)
        ?.mapNotNull(CsDummyCompletionCollectMembersClosure2)
        ?.toList() ?: emptyList()
}

/**
 * Walks from the caret node up to the root. At each node x, the rules are tried in order with
 * (grandParent, parent, x, child), where child is the node visited just before (null on the first
 * step), and the first rule that fits supplies a provider. For example, with caret P under block
 * B: the first step tests x=P with child=null, the next tests x=B with child=P. Items are
 * concatenated innermost first.
 */
private fun collectItems(rules: CompletionRuleSet, position: SyntaxNode): List<DummyCompletionItem> {
    var scope: SyntaxNode? = position
    val dummyCompletionProviders: MutableList<DummyCompletionProvider> = mutableListOf()
    var child: SyntaxNode? = null
    while (scope != null) {
        val x = scope
        // scope is advanced before the rule check, so the loop ends right after the root is
        // processed.
        scope = scope.parent()
        val parent = x.parent()
        val grandParent = parent?.parent()
        val rule = rules.rules.firstOrNull { it.fits(grandParent, parent, x, child) }
        child = x
        if (rule != null) {
            // Writes each matched rule and its provider items to standard output.
            println("RULE '" + rule.name + "' at " + x.type)
            val provider = rule.getCompletionProvider(position, x)
            provider?.let {
                println("   provider: [" + it.allItems.joinToString(", ", transform = CsDummyCompletionCollectItemsClosure) + " ] ")
                dummyCompletionProviders.add(it)
            }
        }
    }
    return dummyCompletionProviders.flatMap(DummyCompletionProvider::allItems)
}

/**
 * The rule set is built once, when the file's top-level properties are initialised.
 */
private val CsScopedIdCompletionRules = dummyCompletionRules(CsDummyCompletionCsScopedIdCompletionRulesClosure)

internal fun DummyCompletionRuleContext.inBodyCompletion() {
    // Uses the context's own completion position and scope node as the bounds of the walk.
    inBodyCompletion(completionPosition, scope)
}

/**
 * Visits each node from position upward, excluding ancestor. If ancestor is not on that path, the
 * walk runs to the root.
 */
private fun DummyCompletionRuleContext.inBodyCompletion(position: SyntaxNode, ancestor: SyntaxNode) {
    var x: SyntaxNode? = position
    while (x != null && x != ancestor) {
        inBodyCompletion(x)
        x = x.parent()
    }
}

/**
 * For each sibling before the enclosing statement, from nearest to farthest, adds the result of
 * findDeclarationId to the context. Whitespace siblings are skipped.
 */
private fun DummyCompletionRuleContext.inBodyCompletion(position: SyntaxNode) {
    val parentStatement = position.getParentStatement() ?: position
    var statement: SyntaxNode? = parentStatement
    while (statement != null) {
        statement = statement.prevNonWhiteSpaceSibling()
        if (statement != null) {
            val declaration = findDeclarationId(statement)
            add(declaration)
        }
    }
}
