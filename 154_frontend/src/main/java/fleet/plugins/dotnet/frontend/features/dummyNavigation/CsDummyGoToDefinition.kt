/*
 * Resolves a C# identifier under the cursor to the syntax node that declares it, using only the
 * syntax tree and no semantic model. getSymbolType classifies the identifier from its parent node
 * and neighbouring tokens as a type usage, a declaration, a variable or a method call with
 * literal-typed arguments. getDefinition sends qualified forms through a type lookup and
 * everything else through a body search. The body search first scans earlier sibling statements,
 * then walks outward through enclosing scopes, asking findDefinitionInScope what each kind of
 * scope can declare. Method overloads are ranked by comparing call-site literal kinds with
 * declared parameter keywords, giving either an exact hit or a list of candidates.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.findAncestorTypeDeclaration
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier
import fleet.plugins.dotnet.frontend.features.psi.findVariableDefinitionsInKops
import fleet.plugins.dotnet.frontend.features.psi.getArgumentDeclarations
import fleet.plugins.dotnet.frontend.features.psi.getDeclarationTypeOfVariableOrNull
import fleet.plugins.dotnet.frontend.features.psi.getParentStatement
import fleet.plugins.dotnet.frontend.features.psi.predefinedTypes
import fleet.plugins.dotnet.frontend.features.psi.nextNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsStringLiteralExpressionNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeDeclarationNode

fun getDefinition(
    symbolNode: SyntaxNode,
): GoToDefinitionResult {
    val symbol = getSymbolType(symbolNode)
    // Unknown covers non-identifiers and identifiers in unsupported positions, and no search is
    // done for them.
    if (symbol is Symbol.Unknown) {
        return GoToDefinitionResult.nothingFound
    }
    // The classification in getSymbolType itself yields only Type, Declaration, Variable, Method
    // or Unknown, so the three qualified kinds can only come from getFqnSymbol. Every other kind
    // goes to the body search, starting at the identifier itself.
    return when (symbol) {
        is Symbol.ThisFqn -> findThisFqnDefinition(symbolNode, symbol)
        is Symbol.NewFqn -> findNewFqnDefinition(symbolNode, symbol)
        is Symbol.IdFqn -> findFqnDefinition(symbolNode, symbol)
        else -> findDefinitionInBody(symbolNode, symbol)
    }
}

private fun findThisFqnDefinition(symbolNode: SyntaxNode, symbol: Symbol.ThisFqn): GoToDefinitionResult {
    // In `this.x`, x is looked up only among the members of the nearest enclosing type. Without an
    // enclosing type there is nothing to search.
    val typeDeclaration = symbolNode.findAncestorTypeDeclaration() ?: return GoToDefinitionResult.nothingFound
    return findDefinitionInScope(typeDeclaration, symbol.child)
}

/**
 * Shared by the `new` form and the identifier-qualified form: resolves the qualifier to a type
 * declaration, then searches that type for the child symbol. A child that is itself IdFqn recurses
 * with the type declaration as the new starting node, so `a.b.c` resolves a, then b inside a's
 * type, then c.
 */
private fun findFqnDefinition(symbolNode: SyntaxNode, symbol: Symbol.FqnSymbol, typeId: String): GoToDefinitionResult {
    val typeDef = findTypeDeclaration(symbolNode, typeId) ?: return GoToDefinitionResult.nothingFound
    val child = symbol.child
    return if (child is Symbol.IdFqn) {
        findFqnDefinition(typeDef, child)
    } else {
        findDefinitionInScope(typeDef, child)
    }
}

private fun findNewFqnDefinition(symbolNode: SyntaxNode, symbol: Symbol.NewFqn): GoToDefinitionResult {
    // For `new T(...).m`, the qualifier is the name of the constructed type.
    return findFqnDefinition(symbolNode, symbol, symbol.type.id)
}

private fun findFqnDefinition(symbolNode: SyntaxNode, symbol: Symbol.IdFqn): GoToDefinitionResult {
    return findFqnDefinition(symbolNode, symbol, symbol.id)
}

/**
 * Resolves a name to a type declaration node, first as a type visible from scope, else as a
 * variable whose declared type is resolved in turn. Example: for `Point p; p.X`, 'p' is not a
 * type, the variable p has type text 'Point', and the search repeats with 'Point'.
 */
private fun findTypeDeclaration(scope: SyntaxNode, typeId: String): SyntaxNode? {
    val type = findDefinitionInScopeAndParentScopes(scope, Symbol.Type(typeId))
    // Only an exact type match counts, and the declaring identifier is lifted to its enclosing
    // type declaration.
    val directTypeDef = (type.definitions.firstOrNull { it.fit == FoundDefinitionFit.Exact })
        ?.id
        ?.let(SyntaxNode::findAncestorTypeDeclaration)
    if (directTypeDef != null) {
        return directTypeDef
    }
    val variableDefinition = findDefinitionInScopeAndParentScopes(scope, Symbol.Variable(typeId))
        .definitions.firstOrNull { it.fit == FoundDefinitionFit.Exact }
        ?: return null
    val variableType = variableDefinition.id.getDeclarationTypeOfVariableOrNull() ?: return null
    val variableTypeId = variableType.text.toString()
    // Stops when a variable's type text equals its own name, as in `Foo Foo;`, which would
    // otherwise recurse with the same arguments forever.
    if (variableTypeId == typeId) return null
    return findTypeDeclaration(scope, variableTypeId)
}

/**
 * A symbol already at a declaration site is its own definition. Otherwise earlier sibling
 * statements win over enclosing scopes, so the nearest preceding declaration shadows outer ones.
 */
private fun findDefinitionInBody(scope: SyntaxNode, symbol: Symbol): GoToDefinitionResult {
    if (symbol is Symbol.Declaration) {
        return GoToDefinitionResult.ExactDefinition(scope)
    }

    // The search is anchored at the enclosing statement so that its siblings are scanned, not the
    // identifier's. An identifier outside any statement is used as is.
    val statement = scope.getParentStatement() ?: scope

    findSiblingDeclaration(statement, symbol)?.let {
        return GoToDefinitionResult.ExactDefinition(it)
    }

    // The outward walk starts at the statement's parent, so a method's parameters or a for header
    // are checked when that node is reached.
    return findDefinitionInScopeAndParentScopes(statement.parent(), symbol)
}

/**
 * Asks each scope from the given node up to the root and returns the first result that is not
 * nothingFound. A null start, or reaching a node without a parent, gives nothingFound.
 */
private fun findDefinitionInScopeAndParentScopes(scope: SyntaxNode?, symbol: Symbol): GoToDefinitionResult {
    var scope = scope
    while (scope != null) {
        val declarationInParent = findDefinitionInScope(scope, symbol)
        if (declarationInParent != GoToDefinitionResult.nothingFound) {
            return declarationInParent
        }
        scope = scope.parent() ?: return GoToDefinitionResult.nothingFound
    }

    return GoToDefinitionResult.nothingFound
}

/**
 * Walks backwards over earlier non-whitespace siblings and returns the first declaring identifier
 * found. So in `int x = 1; ... int x = 2; use(x)` the second x is chosen. Only Variable symbols
 * are matched; for any other kind the walk runs to the first sibling and returns null.
 * Declarations after the statement are never seen.
 */
private fun findSiblingDeclaration(statement: SyntaxNode, type: Symbol): SyntaxNode? {
    var sibling = statement

    while (true) {
        sibling = prevNonWhiteSpaceSibling(sibling) ?: break
        val def = if (type is Symbol.Variable) {
            when (sibling.type) {
                CsNode.VARIABLE_DEFINITION_STATEMENT,
                CsNode.CONST_DECLARATION,
                CsNode.CONST_DEFINITION_STATEMENT -> {
                    findDeclarationIdentifier(sibling, type.id)
                }

                else -> null
            }
        } else null
        if (def != null) {
            return def
        }
    }

    return null
}

/**
 * Answers what a single scope node declares for the symbol, without looking at its parents.
 * Methods are looked up in a type's member list or directly in a file, and types in a namespace
 * block's member list or in a file. Variables depend on the scope kind below, and any other symbol
 * kind finds nothing.
 */
private fun findDefinitionInScope(scope: SyntaxNode, symbol: Symbol): GoToDefinitionResult {
    if (symbol is Symbol.Method) {
        return when (scope.type) {
            is CsTypeDeclarationNode -> findMethodDefinition(findFirstChild(scope, CsNode.BLOCK_LIST), symbol)
            CsNode.FILE -> findMethodDefinition(scope, symbol)
            else -> GoToDefinitionResult.nothingFound
        }
    }
    if (symbol is Symbol.Type) {
        return when (scope.type) {
            CsNode.NAMESPACE_BLOCK_DECLARATION -> findTypeDefinition(findFirstChild(scope, CsNode.BLOCK_LIST), symbol.id)
            CsNode.FILE -> findTypeDefinition(scope, symbol.id)
            else -> GoToDefinitionResult.nothingFound
        }
    }
    if (symbol !is Symbol.Variable) {
        return GoToDefinitionResult.nothingFound
    }
    when (scope.type) {
        // A block list itself yields nothing here, so the outward walk moves on to its parent.
        CsNode.BLOCK_LIST -> {
            return GoToDefinitionResult.nothingFound
        }

        CsNode.USING_ELEMENT,
        CsNode.FOREACH_ELEMENT,
        CsNode.FOR_ELEMENT,
            -> {
            // Variables declared in a using, foreach or for header are taken from the nodes
            // findVariableDefinitionsInKops returns. A null list or no match gives nothingFound.
            val varDefinition = scope.findVariableDefinitionsInKops()?.firstNotNullOfOrNull {
                findDeclarationIdentifier(it, symbol.id)
            }
            return if (varDefinition != null) {
                GoToDefinitionResult.ExactDefinition(varDefinition)
            } else {
                GoToDefinitionResult.nothingFound
            }
        }

        CsNode.CTOR_DECLARATION,
        CsNode.DESTRUCTOR_DECLARATION,
        CsNode.OPERATOR_DECLARATION,
        CsNode.METHOD_DECLARATION,
            -> {
            // For constructors, destructors, operators and methods only the parameter list is
            // searched, and a declaration without one finds nothing.
            val parametersParenthesis = scope.children().find { it.type == CsNode.PARENT_LIST }
                ?: return GoToDefinitionResult.nothingFound
            val parameters = parametersParenthesis.children().filter(CsDummyGoToDefinitionFindDefinitionInScopeParametersClosure)
            // The first parameter that declares the name wins.
            return parameters.asSequence()
                .mapNotNull { parameter -> findDeclarationIdentifier(parameter, symbol.id) }
                .firstOrNull()?.let { foundDeclaration ->
                    GoToDefinitionResult.ExactDefinition(foundDeclaration)
                } ?: GoToDefinitionResult.nothingFound
        }
    }

    if (scope.type is CsTypeDeclarationNode) {
        // Members are read only from the first block list directly under the type. Members of
        // nested type declarations fall into the else branch and are not inspected.
        val classBody = scope.children().firstOrNull { it.type == CsNode.BLOCK_LIST } ?: return GoToDefinitionResult.nothingFound
        val id = classBody.children()
            .asSequence()
            .mapNotNull { definition ->
                when (definition.type) {
                    // Enum members are returned only when their name matches the symbol.
                    CsNode.ENUM_MEMBER_DECLARATION -> findFirstChild(definition, CsNode.DECLARATION_ID_ROLE)
                        ?.takeIf { it.text.toString() == symbol.id }
                    CsNode.FIELD_DECLARATION,
                    CsNode.PROPERTY_DECLARATION,
                    CsNode.EVENT_DECLARATION,
                    CsNode.CONST_DECLARATION,
                    CsNode.CONST_DEFINITION_STATEMENT -> {
                        findDeclarationIdentifier(definition, symbol.id)
                    }
                    // A declaration such as `int a, b;` is split into its filtered children, and
                    // each one is checked for the name.
                    CsNode.MULTIPLE_FIELDS_DECLARATION -> {
                        definition.children()
                            .filter(CsDummyGoToDefinitionFindDefinitionInScopeDeclarationClosure)
                            .firstNotNullOfOrNull { findDeclarationIdentifier(it, symbol.id) }
                    }
                    else -> null
                }
            }
            .firstOrNull()
        if (id != null) {
            return GoToDefinitionResult.ExactDefinition(id)
        }
        return GoToDefinitionResult.nothingFound
    }

    if (scope.type == CsNode.FILE) {
        // Top-level variable and constant statements are inspected in order.
        for (definition in scope.children()) {
            // The loop returns on the first variable or constant statement that declares the
            // identifier.
            when (definition.type) {
                CsNode.VARIABLE_DEFINITION_STATEMENT,
                CsNode.CONST_DECLARATION,
                CsNode.CONST_DEFINITION_STATEMENT,
                    -> findDeclarationIdentifier(definition, symbol.id)
                    ?.let { return GoToDefinitionResult.ExactDefinition(it) }
            }
        }
        return GoToDefinitionResult.nothingFound
    }

    // Any other scope kind, such as a plain statement or a namespace block, declares no variables.
    return GoToDefinitionResult.nothingFound
}

/**
 * Returns the first child passing the type-declaration filter that declares the name. A null scope
 * comes from a namespace without a member block list. calculateTypeFit yields only Exact or null,
 * so when nothing matches exactly the result is a CandidateDefinitionList with no entries.
 */
private fun findTypeDefinition(scope: SyntaxNode?, id: String): GoToDefinitionResult {
    if (scope == null) return GoToDefinitionResult.nothingFound

    val fits = mutableListOf<FoundDefinition>()

    for (child in scope.children()
        .filter(CsDummyGoToDefinitionFindTypeDefinitionClosure)) {
        val result = calculateTypeFit(child, id) ?: continue
        when (result.fit) {
            FoundDefinitionFit.Exact -> return GoToDefinitionResult.ExactDefinition(result.id)
            else -> fits.add(result)
        }
    }
    return GoToDefinitionResult.CandidateDefinitionList(fits, true)
}

/**
 * Walks scope in search of methods with matching @param [symbol].
 *
 * For each found definition calculates it's fit for given Symbol.
 * Returns CandidateDefinitionList for non-exact fit.
 */
private fun findMethodDefinition(scope: SyntaxNode?, symbol: Symbol.Method): GoToDefinitionResult {
    // A null scope comes from a type declaration with no member block list.
    if (scope == null) {
        return GoToDefinitionResult.nothingFound
    }

    val fits = mutableListOf<FoundDefinition>()

    for (child in scope.children().filter(CsDummyGoToDefinitionFindMethodDefinitionClosure)) {
        val result = calculateMethodFit(child, symbol) ?: continue
        when (result.fit) {
            // The first exact overload ends the search; non-exact overloads are kept in source
            // order as candidates.
            FoundDefinitionFit.Exact -> return GoToDefinitionResult.ExactDefinition(result.id)
            else -> {
                fits.add(result)
            }
        }
    }
    return GoToDefinitionResult.CandidateDefinitionList(fits, true)
}

/**
 * A type either declares the name exactly or does not match; no partial fit is computed.
 */
private fun calculateTypeFit(typeDefinition: SyntaxNode, id: String): FoundDefinition? {
    val definition = findDeclarationIdentifier(typeDefinition, id) ?: return null
    return FoundDefinition(definition, FoundDefinitionFit.Exact)
}

/**
 * Walks arguments of @param [symbol] and @param [methodDefinition]
 * in search of most precise matching for arguments.
 *
 * If found arguments are matching polymorphic parameters (something like int <=> long),
 * returns [FoundDefinitionFit.Candidate].
 *
 * If found arguments are obviously mismatching (int <=> string),
 * returns [FoundDefinitionFit.NotPrecise]
 *
 */
private fun calculateMethodFit(methodDefinition: SyntaxNode, symbol: Symbol.Method): FoundDefinition? {
    // The name, the parameter list and the parameter count must all match. Otherwise the method is
    // no candidate at all (null), not merely an imprecise one.
    val definition = findDeclarationIdentifier(methodDefinition, symbol.id) ?: return null
    val definitionArgs = methodDefinition.getArgumentDeclarations() ?: return null

    if (definitionArgs.size != symbol.argumentsCount) {
        return null
    }
    var fit = FoundDefinitionFit.Exact

    // Example: the call `Foo(1, "a")` against `Foo(long n, string s)`: the first argument gives
    // Candidate and the second gives Exact, which cannot lift Candidate back, so the result is
    // Candidate. Against `Foo(string s, string t)` the first argument gives NotPrecise and the
    // loop stops there.
    for (i in 0 until symbol.argumentsCount) {
        val callSiteArg = symbol.arguments[i]
        val defSiteArgNode = definitionArgs[i]
        when (val result = getArgumentFit(callSiteArg, defSiteArgNode)) {
            FoundDefinitionFit.Exact -> {
                // don't override previous candidate result to exact.
                if (fit != FoundDefinitionFit.Candidate) {
                    fit = result
                }
            }

            FoundDefinitionFit.NotPrecise -> {
                fit = result
                break
            }

            else -> fit = result
        }
    }
    return FoundDefinition(definition, fit)
}

/**
 * Compares one call-site literal kind with one declared parameter type. Anything it cannot judge
 * counts as Candidate: an unknown argument, a missing type, a user-defined type or object. So only
 * a clash between predefined types yields NotPrecise.
 */
private fun getArgumentFit(callSiteArg: MethodArgumentInfo, definitionArg: SyntaxNode): FoundDefinitionFit {

    if (callSiteArg.type == CallSiteMethodArgumentTypeInfo.Unknown) {
        return FoundDefinitionFit.Candidate
    }

    // The parameter's type is the first child of its type usage node; a parameter without one
    // cannot be judged.
    val declarationSiteType = findFirstChild(definitionArg, CsNode.TYPE_USAGE_ROLE)?.firstChild() ?: return FoundDefinitionFit.Candidate

    if ((declarationSiteType.type as? IElementType) in predefinedTypes) {
        if (declarationSiteType.type == CSharpTokenType.OBJECT_KEYWORD) {
            return FoundDefinitionFit.Candidate
        }

        return when (callSiteArg.type) {
            // An integer literal converts to many numeric types, so even an int parameter gives
            // only Candidate, never Exact. `Foo(1)` against `Foo(string s)` gives NotPrecise.
            CallSiteMethodArgumentTypeInfo.IntNumber -> {
                when (declarationSiteType.type) {
                    CSharpTokenType.DECIMAL_KEYWORD,
                    CSharpTokenType.DOUBLE_KEYWORD,
                    CSharpTokenType.FLOAT_KEYWORD,
                    CSharpTokenType.SBYTE_KEYWORD,
                    CSharpTokenType.BYTE_KEYWORD,
                    CSharpTokenType.SHORT_KEYWORD,
                    CSharpTokenType.USHORT_KEYWORD,
                    CSharpTokenType.LONG_KEYWORD,
                    CSharpTokenType.ULONG_KEYWORD,
                    CSharpTokenType.INT_KEYWORD,
                    CSharpTokenType.UINT_KEYWORD
                        -> FoundDefinitionFit.Candidate

                    else
                    -> FoundDefinitionFit.NotPrecise
                }
            }

            // Floating literals match float and double exactly. Decimal and the integer types give
            // NotPrecise.
            CallSiteMethodArgumentTypeInfo.FloatNumber -> {
                when (declarationSiteType.type) {
                    CSharpTokenType.DOUBLE_KEYWORD,
                    CSharpTokenType.FLOAT_KEYWORD
                        -> FoundDefinitionFit.Exact

                    else
                    -> FoundDefinitionFit.NotPrecise
                }
            }

            CallSiteMethodArgumentTypeInfo.Boolean -> {
                if (declarationSiteType.type == CSharpTokenType.BOOL_KEYWORD) FoundDefinitionFit.Exact else FoundDefinitionFit.NotPrecise
            }

            CallSiteMethodArgumentTypeInfo.String -> {
                if (declarationSiteType.type == CSharpTokenType.STRING_KEYWORD) FoundDefinitionFit.Exact else FoundDefinitionFit.NotPrecise
            }

            CallSiteMethodArgumentTypeInfo.Char -> {
                if (declarationSiteType.type == CSharpTokenType.CHAR_KEYWORD) FoundDefinitionFit.Exact else FoundDefinitionFit.NotPrecise
            }

            else -> FoundDefinitionFit.Candidate
        }
    }
    // Parameter types that are not predefined, such as classes, are never ruled out.
    return FoundDefinitionFit.Candidate
}


/**
 * Classifies an identifier by its parent node, and non-identifiers get Unknown with an empty id.
 * Expression-like parents give Variable only when isSymbolInExpression accepts the preceding
 * token. A method-call parent needs a parenthesized list after the name. The result goes through
 * getFqnSymbol, except for a method name without parentheses, which returns Unknown directly.
 */
fun getSymbolType(symbolNode: SyntaxNode): Symbol {
    if (symbolNode.type != CSharpTokenType.IDENTIFIER) {
        return Symbol.Unknown("")
    }

    val id = symbolNode.text.toString()
    val parent = symbolNode.parent() ?: return Symbol.Unknown(id)

    val symbol = when (parent.type) {
        CsNode.TYPE_USAGE_ROLE -> Symbol.Type(id)
        CsNode.DECLARATION_ID_ROLE -> Symbol.Declaration(id)
        CsNode.LINE_STATEMENT,
        CsNode.PARENT_LIST,
        CsNode.BRACKET_LIST,
        CsNode.LAMBDA_EXPRESSION,
            -> {
            if (isSymbolInExpression(symbolNode)) {
                Symbol.Variable(id)
            } else {
                Symbol.Unknown(id)
            }
        }

        CsNode.METH_CALL_ROLE -> {
            // method call without arguments e.g.Update::
            // arguments count dettached method calls from member method calls
            val arguments = nextNonWhiteSpaceSibling(symbolNode)
            if (arguments == null || arguments.type != CsNode.PARENT_LIST) {
                return Symbol.Unknown(id)
            }

            // Each argument is described by its literal kind so that overloads can be ranked
            // later.
            val argumentList = getCallSiteArgumentDescriptions(arguments)
            Symbol.Method(id, argumentList)
        }

        CsNode.FIELD_USAGE_ROLE -> Symbol.Variable(id)

        else -> Symbol.Unknown(id)
    }

    return getFqnSymbol(symbolNode, symbol)
}

/**
 * Collects one entry per top-level argument in a parenthesized list. For example, `(1, "a", x)`
 * gives IntNumber, String, Unknown, and `()` gives an empty list. Each entry is classified from
 * the argument's first node, then the cursor skips to the next comma or closing parenthesis and
 * steps past it. Names are always null.
 */
private fun getCallSiteArgumentDescriptions(arguments: SyntaxNode): List<MethodArgumentInfo> {
    val argumentList: MutableList<MethodArgumentInfo> = mutableListOf()

    var child = arguments.firstChild()
    while (child != null && child.type != CSharpTokenType.RPARENTH) {
        if (child.type == CSharpTokenType.LPARENTH) {
            child = nextNonWhiteSpaceSibling(child)
            continue
        }

        val argType = getCallSiteArgument(child)

        // TODO: add name argument. e.g.:
        // string Foo(int inTest1, string inTest2) {}
        // Foo(inTest1: 0, inTest2: "asd")
        argumentList.add(MethodArgumentInfo(argType, null))

        // Skips the remaining nodes of the argument so that only its first node is classified.
        // Without a closing parenthesis, the walk ends after the last child.
        while (child != null && child.type != CSharpTokenType.COMMA && child.type != CSharpTokenType.RPARENTH) {
            child = nextNonWhiteSpaceSibling(child)
        }
        child = child?.let { nextNonWhiteSpaceSibling(it) }
    }
    return argumentList
}

private fun getCallSiteArgument(argumentCursor: SyntaxNode): CallSiteMethodArgumentTypeInfo {
    // TODO: after resolving parsing issue with strings:
    // foo("")
    //    LINE_STATEMENT
    //      InvocationExpression
    //        PrimaryExpression
    //          IDENTIFIER('foo', xtype=Id)
    //        ParentList
    //          LPARENTH('(')
    //          CharsExpression
    //            StringExpressionSelector
    //              StringQuote('"')
    //              StringQuoteRight('"')
    // handle strings without test via .issub as in getCallSiteMethod
    val type = when (argumentCursor.type as? IElementType) {
        CsNode.STRING_EXPRESSION,
        in CSharpTokenType.STRINGS,
        is CsStringLiteralExpressionNode, // magic strings, not covered with parser
                                          // treat char like string e.g. "a"
                                          // Char can't be created with double quotes anyway.
            -> CallSiteMethodArgumentTypeInfo.String

        CSharpTokenType.INTEGER_LITERAL -> CallSiteMethodArgumentTypeInfo.IntNumber
        CSharpTokenType.FLOAT_LITERAL -> CallSiteMethodArgumentTypeInfo.FloatNumber
        CSharpTokenType.TRUE_KEYWORD,
        CSharpTokenType.FALSE_KEYWORD
            -> CallSiteMethodArgumentTypeInfo.Boolean

        CSharpTokenType.CHARACTER_LITERAL -> CallSiteMethodArgumentTypeInfo.Char

        else -> CallSiteMethodArgumentTypeInfo.Unknown
    }

    // A literal counts only when it is the whole argument. If the next raw sibling is neither a
    // comma nor a closing parenthesis, for example when further nodes of the same argument follow,
    // the argument is Unknown. nextSibling is used here rather than the whitespace-skipping
    // helper.
    val nextChild = argumentCursor.nextSibling()
    if (
        nextChild?.type != CSharpTokenType.COMMA
        && nextChild?.type != CSharpTokenType.RPARENTH
        && nextChild != null
    ) {
        return CallSiteMethodArgumentTypeInfo.Unknown
    }

    return type
}

/**
 * Accepts an identifier as a value use when nothing precedes it, or when it follows an operator,
 * '(', '[', `return` or '.'. After any other token it is accepted only in the `this` case below.
 */
private fun isSymbolInExpression(symbol: SyntaxNode): Boolean {
    val prevSymbol = prevNonWhiteSpaceSibling(symbol)
    val prevType = prevNonWhiteSpaceSibling(symbol)?.type ?: return true
    when (prevType as IElementType) {
        in CSharpTokenType.OPERATORS -> return true
        // for main method args it wraps with separate call with CsNode.BRACKET_LIST
        CSharpTokenType.LPARENTH, CSharpTokenType.LBRACKET, CSharpTokenType.RETURN_KEYWORD -> return true
        CSharpTokenType.DOT -> return true
    }

    // Also accepts an identifier whose token two positions back is `this`.
    if (prevSymbol?.let { prevNonWhiteSpaceSibling(it) }?.type == CSharpTokenType.THIS_KEYWORD) {
        return true
    }
    return false
}
