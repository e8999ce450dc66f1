/*
 * Parses LESS source into a syntax tree by extending a CSS parser with LESS constructs: variables,
 * mixin declarations and calls, guards, extend, interpolation, escaped strings, plugins and
 * arithmetic. Items inside a block first go through parseLessConstructionsDeclarations and then
 * fall back to the CSS rules. Values go down a precedence ladder (parseCondition, parseAdd,
 * parseMult, parseTermInner), and each level uses parseBinaryOp to build left-nested operation
 * nodes. Many methods guess from lookahead, open a builder marker and roll back when the guess
 * fails. The rulesetSeen flag records that the current item ended in a block, which lets
 * isSemicolonRequired drop the semicolon rule.
 */
package fleet.org.jetbrains.plugins.less.parser;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.openapi.util.Pair;
import fleet.com.intellij.psi.css.CssBundle;
import fleet.com.intellij.psi.css.impl.CssElementTypes;
import fleet.com.intellij.psi.css.impl.CssStubElementTypes;
import fleet.com.intellij.psi.css.impl.parsing.CssMathParser;
import fleet.com.intellij.psi.css.impl.parsing.CssParser2;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import fleet.com.intellij.util.Function;
import fleet.org.jetbrains.plugins.less.LESSBundle;
import fleet.org.jetbrains.plugins.less.LESSElementTypes;
import fleet.org.jetbrains.plugins.less.LessStubElementTypes;
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class LESSParser extends CssParser2 {
    /**
     * Operator sets for the precedence levels: parseAdd uses ADD_OPS, parseMult uses MULT_OPS, and
     * parseCondition and parseComparisonCondition use COMPARE_OPS.
     */
    private static final TokenSet ADD_OPS = TokenSet.create(CssElementTypes.CSS_MINUS, CssElementTypes.CSS_PLUS);
    private static final TokenSet MULT_OPS = TokenSet.create(CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH);
    private static final TokenSet COMPARE_OPS = TokenSet.create(CssElementTypes.CSS_GT, CssElementTypes.CSS_LT, CssElementTypes.CSS_GE,
                                                                CssElementTypes.CSS_LE, CssElementTypes.CSS_EQ);

    /**
     * Tokens that may follow a mixin name in a call. parseMixinInvocation refuses a name followed
     * by anything else, so `.a .b` stays a selector. parseGtThanMixin keeps reading namespace
     * segments while the next token is outside this set.
     */
    private static final TokenSet MIXIN_INVOCATION_END =
            TokenSet.create(CssElementTypes.CSS_LPAREN, CssElementTypes.CSS_SEMICOLON,
                            CssElementTypes.CSS_RBRACE, CssElementTypes.CSS_IMPORTANT);
    /**
     * Math parser bound to this parser instance and handed out by getMathParser.
     */
    private final LessMathParser LESS_MATH_PARSER = new LessMathParser(this);
    /**
     * Set when the current item turned out to be block-like: a mixin declaration, a keyframes
     * ruleset, a variable holding a block, a plugin or a function. It is cleared at the start of
     * parseLessConstructionsDeclarations and of parseSingleDeclarationInBlock outside media
     * features. While it is true, isSemicolonRequired returns false.
     */
    private boolean rulesetSeen;

    @NotNull
    @Override
    protected TokenSet getCommentTokenTypes() {
        // Comment tokens come from the LESS set instead of the CSS one.
        return LESSElementTypes.LESS_COMMENTS;
    }

    @Override
    public void addToken() {
        // Identifier-like tokens, which by the isIdent override include interpolation starts,
        // guard keywords and minus, go through addIdentOrError so any glued suffix pieces are
        // taken with them. Every other token is added alone.
        if(isIdent()) {
            addIdentOrError();
        } else {
            addSingleToken();
        }
    }

    @Override
    protected boolean parseRulesetListItem(boolean stopOnRBrace) {
        // LESS constructs are tried before media, namespace and function rules. Because of this
        // order, a variable declaration or mixin call is never mistaken for a CSS item.
        if(parseLessConstructionsDeclarations()) return true;

        if(parseMedia()) return true;

        if(parseNamespace()) return true;

        if(parseFunction(true)) return true;

        // A variable that reaches this point was not a declaration or a ruleset call. Its token is
        // remapped to an at-keyword so the base ruleset-list logic handles it like an at-rule.
        if(getTokenType() == LESSTokenTypes.VARIABLE) {
            myBuilder.remapCurrentToken(CssElementTypes.CSS_ATKEYWORD);
        }

        return super.parseRulesetListItem(stopOnRBrace);
    }

    @Override
    protected boolean parseKeyframesRuleset() {
        // When the base keyframes ruleset does not match, LESS items such as `.frame();` are
        // accepted inside the keyframes block.
        if (!super.parseKeyframesRuleset()) {
            if (parseLessConstructionsDeclarations()) {
                // isSemicolonRequired is false here when the item just parsed set rulesetSeen, for
                // example a mixin declaration.
                if (isSemicolonRequired()) {
                    // allow no semicolon
                    if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
                        // `.frame();` consumes the semicolon. `.frame() }` is accepted without an
                        // error because the closing brace ends the block anyway.
                        addToken();
                    } else if (getTokenType() != CssElementTypes.CSS_RBRACE) {
                        createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
                    }
                }
                return true;
            }
            return false;
        } else {
            // A keyframes ruleset ends with a braced block, so the next item needs no semicolon
            // before it.
            rulesetSeen = true;
            return true;
        }
    }

    /**
     * Parses a namespaced mixin call such as `#ns > .m();` or `#ns.m();`. Each namespace segment
     * becomes a LESS_NAMESPACE node, with an optional `>` between segments. The last segment is
     * parsed by parseMixinInvocation. If that call fails, everything is rolled back and false is
     * returned.
     */
    private boolean parseGtThanMixin() {
        if (getTokenType() != CssElementTypes.CSS_HASH && getTokenType() != CssElementTypes.CSS_PERIOD) return false;

        // The lookahead distance depends on how the name is split into tokens. A hash token
        // carries its name, so the token after `#ns` is one step away. A period and its identifier
        // are separate tokens, so for `.a > .b()` lookAhead(2) reaches the `>`.
        int move = 1;
        if (getTokenType() == CssElementTypes.CSS_PERIOD) {
            move++;
        }
        IElementType nextElementType = myBuilder.lookAhead(move);
        if (nextElementType != CssElementTypes.CSS_GT &&
            nextElementType != CssElementTypes.CSS_HASH &&
            nextElementType != CssElementTypes.CSS_PERIOD) {
            return false;
        }
        PsiBuilder.Marker gtThanMixin = createCompositeElement();
        // A segment is consumed only while the token after it does not end a call. For `#ns >
        // .m();`, `#ns` is followed by `>`, so it is taken and the `>` is added. `.m` is followed
        // by `(`, so the loop stops and parseMixinInvocation reads `.m()`.
        while (getTokenType() == CssElementTypes.CSS_HASH && !MIXIN_INVOCATION_END.contains(myBuilder.lookAhead(1)) ||
               getTokenType() == CssElementTypes.CSS_PERIOD && !MIXIN_INVOCATION_END.contains(myBuilder.lookAhead(2))) {
            PsiBuilder.Marker mixinName = createCompositeElement();
            if (getTokenType() == CssElementTypes.CSS_PERIOD) {
                // For a period, the period and the name token are added separately so both stay
                // inside the namespace node.
                addSingleToken();
                addToken();
            } else {
                addToken();
            }
            mixinName.done(LESSElementTypes.LESS_NAMESPACE);
            if (CssElementTypes.CSS_GT == getTokenType()) addSingleToken();
        }
        if (parseMixinInvocation()) {
            gtThanMixin.done(LESSElementTypes.LESS_GT_MIXIN_INVOCATION);
            return true;
        } else {
            gtThanMixin.rollbackTo();
            return false;
        }
    }

    private boolean parseMixinParameter(IElementType parameterSeparator) {
        PsiBuilder.Marker parameter = createCompositeElement();
        if (getTokenType() == LESSTokenTypes.VARIABLE) {
            PsiBuilder.Marker declaration = createCompositeElement();
            parseVariable();
            // For `@rest...`, the declaration node closes before the dots. The dots belong to the
            // parameter but not to the declaration.
            if (getTokenType() == LESSTokenTypes.THREE_DOTS) {
                declaration.done(LessStubElementTypes.LESS_VARIABLE_DECLARATION);
                addToken();
                parameter.done(LessStubElementTypes.LESS_PARAMETER);
                return true;
            }
            if (getTokenType() == CssElementTypes.CSS_COLON) {
                addToken();
                if (getTokenType() == CssElementTypes.CSS_LBRACE) {
                    parseDeclarationBlock();
                } else {
                    // The default value's term list is given the separator. With `;` as separator,
                    // a default may contain commas, as in `@a: 1, 2; @b`.
                    parseTermList(true, false, parameterSeparator);
                }
            }

            declaration.done(LessStubElementTypes.LESS_VARIABLE_DECLARATION);
            parameter.done(LessStubElementTypes.LESS_PARAMETER);
            return true;
        }

        if (getTokenType() == LESSTokenTypes.THREE_DOTS) {
            addToken();
            parameter.done(LessStubElementTypes.LESS_PARAMETER);
            return true;
        } else {
            // A pattern parameter returns the term-list result, but its LESS_PARAMETER node is
            // completed either way.
            boolean result = parseTermList(true, false, parameterSeparator);
            parameter.done(LessStubElementTypes.LESS_PARAMETER);
            return result;
        }
    }

    private boolean parseMixinParameters() {
        // Comma is the first separator tried. parseMixinParameters switches to semicolons when it
        // finds one.
        return parseMixinParameters(CssElementTypes.CSS_COMMA);
    }

    /**
     * Parses a parenthesized parameter list. A `{` right after `(` or after a separator makes it
     * restore every token and return false. Anything else leaves the list consumed and returns
     * true, with errors recorded inline.
     */
    private boolean parseMixinParameters(IElementType parametersSeparator) {
        PsiBuilder.Marker toRollback = myBuilder.mark();
        addLParenOrError();
        if (getTokenType() == CssElementTypes.CSS_LBRACE) {
            toRollback.rollbackTo();
            return false;
        }

        PsiBuilder.Marker parameterList = createCompositeElement();
        if (parseMixinParameter(parametersSeparator)) {
            while (getTokenType() == parametersSeparator) {
                addSingleToken();
                if (getTokenType() == CssElementTypes.CSS_LBRACE) {
                    toRollback.rollbackTo();
                    return false;
                }
                PsiBuilder.Marker toRollbackParameter = myBuilder.mark();
                if (!parseMixinParameter(parametersSeparator)) {
                    // With `;` as separator, a trailing `;` before `)` is simply not a parameter.
                    // Its empty attempt is rolled back without an error, so `(@a; @b;)` is
                    // accepted.
                    if (parametersSeparator == CssElementTypes.CSS_SEMICOLON) {
                        toRollbackParameter.rollbackTo();
                    } else {
                        toRollbackParameter.drop();
                        createErrorElement(LESSBundle.message("parsing.error.parameter.expected"));
                    }
                } else {
                    toRollbackParameter.drop();
                }
            }
            parameterList.done(LessStubElementTypes.LESS_PARAMETER_LIST);
            // A comma pass that stops on `;` means the list is separated by semicolons. The whole
            // list is re-parsed from the opening parenthesis. For `(@a: 1, 2; @b)`, the retry
            // makes `1, 2` one default value.
            if (parametersSeparator == CssElementTypes.CSS_COMMA && getTokenType() == CssElementTypes.CSS_SEMICOLON) {
                toRollback.rollbackTo();
                return parseMixinParameters(CssElementTypes.CSS_SEMICOLON);
            }
        } else {
            // With no first parameter, the list marker is rolled back, so `()` yields no
            // LESS_PARAMETER_LIST node.
            parameterList.rollbackTo();
        }

        toRollback.drop();
        addRParenOrError();
        return true;
    }

    @Override
    protected boolean parseClass() {
        if (getTokenType() != CssElementTypes.CSS_PERIOD) return false;
        PsiBuilder.Marker cssClass = createCompositeElement();
        addSingleToken();
        if (!hasWhitespaceBefore()) {
            if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN) {
                addSingleToken();
            } else if (parseIdentOrInterpolationSuffix()) {
                addAllAmpersandSelectorTokens();
            } else {
                // The error is reported but the class node is still completed and true is
                // returned, so selector parsing goes on.
                myBuilder.error(CssBundle.message("parsing.error.identifier.expected"));
            }
        }
        cssClass.done(CssStubElementTypes.CSS_CLASS);
        return true;
    }

    @Override
    protected boolean parseIdSelector() {
        // Reads the hash token, then any glued identifier or interpolation suffix and glued `&`,
        // identifier or number tokens.
        if (getTokenType() != CssElementTypes.CSS_HASH) return false;
        PsiBuilder.Marker idSelector = createCompositeElement();
        addTokenOrError(CssElementTypes.CSS_HASH, LESSBundle.message("parsing.error.identifier"));
        parseIdentOrInterpolationSuffix();
        addAllAmpersandSelectorTokens();
        idSelector.done(CssStubElementTypes.CSS_ID_SELECTOR);
        return true;
    }

    /**
     * Consumes a run of tokens with no whitespace between them: identifiers and interpolations,
     * plus ELEMENTS_AFTER_INTERPOLATION tokens once an interpolation has been seen. Returns true
     * if at least one token was consumed. For `@{prefix}-name`, the interpolation is parsed first
     * and the following pieces are allowed because afterInterpolation is set.
     */
    private boolean parseIdentOrInterpolationSuffix() {
        boolean result = false;
        boolean afterInterpolation = false;
        while (!myBuilder.eof() && !hasWhitespaceBefore() &&
               (isIdent() || afterInterpolation && LESSTokenTypes.ELEMENTS_AFTER_INTERPOLATION.contains(getTokenType()))) {
            result = true;
            // An interpolation is parsed as one node. afterInterpolation then stays true for the
            // rest of the run.
            if (isNewInterpolation()) {
                parseNewInterpolation();
                afterInterpolation = true;
                continue;
            }
            addSingleToken();
        }
        return result;
    }

    /**
     * Parses `@{name}` as prefix, variable and suffix. Without the suffix, the node is marked as
     * an error and false is returned, but its tokens remain consumed.
     */
    private boolean parseNewInterpolation() {
        if (!isNewInterpolation()) return false;

        PsiBuilder.Marker variableInterpolation = createCompositeElement();
        addTokenOrError(LESSTokenTypes.INTERPOLATION_PREFIX, LESSBundle.message("parsing.error.interpolation.prefix"));
        parseVariable();
        if (getTokenType() == LESSTokenTypes.INTERPOLATION_SUFFIX) {
            addSingleToken();
            variableInterpolation.done(LESSElementTypes.LESS_VARIABLE_INTERPOLATION);
            return true;
        } else {
            variableInterpolation.error(LESSBundle.message("parsing.error.unclosed.interpolation"));
            return false;
        }
    }

    private boolean isNewInterpolation() {
        return getTokenType() == LESSTokenTypes.INTERPOLATION_PREFIX;
    }

    @Override
    protected boolean isExpectedTokenAfterDeclarationBlock() {
        // Returns true unconditionally, overriding the base check.
        return true;
    }

    private boolean parseVariableDeclaration() {
        if (getTokenType() != LESSTokenTypes.VARIABLE) return false;
        if (myBuilder.lookAhead(1) != CssElementTypes.CSS_COLON) return false;
        PsiBuilder.Marker declaration = createCompositeElement();
        parseVariable();
        if (getTokenType() == CssElementTypes.CSS_COLON) {
            addToken();
            if (getTokenType() == CssElementTypes.CSS_LBRACE) {
                // A detached ruleset `@r: { ... }` ends with a brace, so no semicolon is demanded
                // after it.
                parseDeclarationBlock();
                // a variable holding a block counts as a rule-set
                rulesetSeen = true;
            } else {
                parseTermList(true);
                if (getTokenType() == CssElementTypes.CSS_IMPORTANT) {
                    addToken();
                }
            }
        }
        declaration.done(LessStubElementTypes.LESS_VARIABLE_DECLARATION);
        return true;
    }

    @Override
    protected boolean _parseTerm(boolean strict, boolean nameValuePairSyntax) {
        if (getTokenType() == LESSTokenTypes.VARIABLE && myBuilder.lookAhead(1) == CssElementTypes.CSS_COLON) {
            if (nameValuePairSyntax) {
                return parseVariableDeclaration();
            } else {
                return false;
            }
        } else {
            return parseCondition(strict, nameValuePairSyntax);
        }
    }

    @Override
    protected CssMathParser getMathParser() {
        return LESS_MATH_PARSER;
    }

    @Override
    protected boolean parsePseudoTerm() {
        // A variable used as a pseudo-class argument, as in `:nth-child(@n)`, becomes a term.
        if (getTokenType() == LESSTokenTypes.VARIABLE) {
            PsiBuilder.Marker term = createCompositeElement();
            parseVariable();
            term.done(CssElementTypes.CSS_TERM);
            return true;
        } else {
            return super.parsePseudoTerm();
        }
    }

    protected boolean parseUriContent() {
        return parseEscapeString() || parseCssString() || parseAdd(true, false);
    }

    private boolean parseCondition(boolean strict, boolean nameValuePairSyntax) {
        return parseBinaryOp(it -> parseAdd(it.first, it.second), COMPARE_OPS, strict, nameValuePairSyntax);
    }

    /**
     * The addition level is built from multiplication operands joined by `+` or `-`.
     */
    private boolean parseAdd(boolean strict, boolean nameValuePairSyntax) {
        return parseBinaryOp(it -> parseMult(it.first, it.second), ADD_OPS, strict, nameValuePairSyntax);
    }

    /**
     * The multiplication level is built from parseTermInner primaries joined by `*` or `/`.
     */
    private boolean parseMult(boolean strict, boolean nameValuePairSyntax) {
        return parseBinaryOp(it -> parseTermInner(it.first, it.second), MULT_OPS, strict, nameValuePairSyntax);
    }

    @Override
    protected boolean parsePseudoFunction() {
        if (getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN) return false;
        // In `:extend(`, the function token and the next token, the opening parenthesis, are
        // added. The argument is then parsed as a selector list so `.a all` and guards are
        // recognised.
        if ("extend".equalsIgnoreCase(getTokenText())) {
            PsiBuilder.Marker function = createCompositeElement();
            addSingleToken();
            addToken();
            parseExtendArgument();
            addRParenOrError();
            function.done(CssElementTypes.CSS_FUNCTION);
            return true;
        } else {
            return super.parsePseudoFunction();
        }
    }

    private void parseExtendArgument() {
        parseSelectorList();
    }

    @Override
    protected void parseSelectorList() {
        super.parseSelectorList();
        parseGuard();
    }

    @Override
    protected void parseSelector() {
        PsiBuilder.Marker selector = createCompositeElement();

        boolean firstSelector = true;
        while (!isDone() && (firstSelector || getTokenType() != LESSTokenTypes.WHEN_KEYWORD)) {
            // :not(all)
            if (!firstSelector && getTokenType() == CssElementTypes.CSS_IDENT && "all".equals(getTokenText())) {
                addSingleToken();
                break;
            }
            parseSimpleSelector();
            firstSelector = false;
            if (SELECTORS_HIERARCHY_TOKENS.contains(getTokenType())) {
                addToken();
            } else if (!isRulesetStart()) {
                break;
            }
            // block may start without selector
            if (getTokenType() == CssElementTypes.CSS_LBRACE) {
                break;
            }
        }

        selector.done(CssStubElementTypes.CSS_SELECTOR);
    }

    @Override
    protected void parseSimpleSelector() {
        // An escaped selector `(~".x")` becomes one simple selector: parenthesis, escaped string
        // and closing parenthesis.
        if (getTokenType() == CssElementTypes.CSS_LPAREN &&
            myBuilder.lookAhead(1) == CssElementTypes.CSS_TILDA &&
            myBuilder.lookAhead(2) == CssElementTypes.CSS_STRING_TOKEN) {
            PsiBuilder.Marker simpleSelector = createCompositeElement();
            addToken();
            parseEscapeString();
            addRParenOrError();
            simpleSelector.done(CssStubElementTypes.CSS_SIMPLE_SELECTOR);
        } else if (getTokenType() == LESSTokenTypes.AMPERSAND) {
            PsiBuilder.Marker simpleSelector = createCompositeElement();
            addSingleToken();
            // not css3, but allows &:extend(~".error.error-x:after") or :not(&:not(:last-child))
            if (!hasWhitespaceBefore() && getTokenType() != LESSTokenTypes.WHEN_KEYWORD) {
                innerParseSimpleSelector();
            } else {
                parseSelectorSuffixList(true);
            }
            simpleSelector.done(CssStubElementTypes.CSS_SIMPLE_SELECTOR);
        } else {
            PsiBuilder.Marker simpleSelector = createCompositeElement();
            innerParseSimpleSelector();
            simpleSelector.done(CssStubElementTypes.CSS_SIMPLE_SELECTOR);
        }
    }

    /**
     * Reads an optional leading selector token with glued `&`, identifier and number pieces, then
     * an optional `|` namespace part, then the suffix list. hasPrefix tells the suffix parser
     * whether a leading token was seen.
     */
    private void innerParseSimpleSelector() {
        boolean hasPrefix = false;
        if (isSimpleSelectorStart()) {
            addToken();
            hasPrefix = true;
            addAllAmpersandSelectorTokens();
        }
        // Namespace forms `ns|el` and `ns|*`. The pipe is followed by either an asterisk or an
        // identifier.
        if (getTokenType() == CssElementTypes.CSS_PIPE) {
            addSingleToken();
            if (getTokenType() == CssElementTypes.CSS_ASTERISK) {
                addSingleToken();
            } else {
                addIdentOrError();
            }
        }

        parseSelectorSuffixList(hasPrefix);
    }

    /**
     * Consumes glued `&`, identifier and number tokens, so names like `.btn&-x` stay one selector.
     * The loop stops when parseIdentOrInterpolationSuffix consumes nothing, so it cannot spin on
     * one token.
     */
    private void addAllAmpersandSelectorTokens() {
        while (!hasWhitespaceBefore() &&
               (getTokenType() == LESSTokenTypes.AMPERSAND || isIdent() || CssElementTypes.CSS_NUMBER == getTokenType())) {
            if (getTokenType() == LESSTokenTypes.AMPERSAND) {
                addSingleToken();
            } else if (hasWhitespaceBefore()) {
                continue;
            } else if (CssElementTypes.CSS_NUMBER == getTokenType()) {
                addSingleToken();
            } else if (!parseIdentOrInterpolationSuffix()) {
                break;
            }
        }
    }

    /**
     * Parses `~"..."` or a backtick expression after `~`. A URL token whose text is `~` is
     * accepted as the tilde too. Once the tilde is consumed, the string path returns true even
     * when an error was recorded.
     */
    public boolean parseEscapeString() {
        if (getTokenType() != CssElementTypes.CSS_TILDA &&
            (getTokenType() != CssElementTypes.CSS_URL || !"~".equals(getTokenText())))
            return false;
        PsiBuilder.Marker string = createCompositeElement();
        addToken();
        if (getTokenType() == CssElementTypes.CSS_STRING_TOKEN) {
            // Escaped strings allow interpolation inside.
            parseInnerString(true);
        } else if (getTokenType() == LESSTokenTypes.JS_CODE_DELIM) {
            boolean result = parseJSInjectionString();
            // The backtick path returns the result of parseJSInjectionString, and the node is
            // typed as a CSS string either way.
            string.done(CssElementTypes.CSS_STRING);
            return result;
        } else {
            createErrorElement(LESSBundle.message("parsing.error.invalid.string.escape"));
        }

        string.done(CssElementTypes.CSS_STRING);
        return true;
    }

    /**
     * Primary level of the expression ladder. The checks run in a fixed order: interpolation,
     * parenthesized expression, index lookup, percent, variable, mixin call, anonymous mixin,
     * period, backtick code, escaped string, URL, unary minus, block, and then the base CSS term.
     */
    private boolean parseTermInner(boolean strict, boolean nameValuePairSyntax) {
        if (parseNewInterpolation()) {
            return true;
        } else if (getTokenType() == CssElementTypes.CSS_LPAREN) {
            PsiBuilder.Marker parens = createCompositeElement();

            addToken();

            // Parentheses restart at the comparison level and are wrapped as LESS_OPERATION, so
            // `(@a + 1) * 2` groups the addition.
            parseCondition(strict, nameValuePairSyntax);

            addRParenOrError();
            parens.done(LESSElementTypes.LESS_OPERATION);
            return true;
        } else {
            // Detects an index lookup such as `#ns[@key]` or `.m[@key]`. For `.m[x]`, the raw
            // token after the period is an identifier, so offset becomes 2 and lookAhead(2) finds
            // the `[`.
            boolean indexExpected = false;
            if (getTokenType() == CssElementTypes.CSS_HASH) {
                indexExpected = myBuilder.lookAhead(1) == CssElementTypes.CSS_LBRACKET;
            } else if (getTokenType() == CssElementTypes.CSS_PERIOD) {
                int offset = 1;
                if (myBuilder.rawLookup(1) == CssElementTypes.CSS_IDENT) {
                    offset = 2;
                }
                indexExpected = myBuilder.lookAhead(offset) == CssElementTypes.CSS_LBRACKET;
            }
            if (indexExpected) {
                PsiBuilder.Marker term = createCompositeElement();
                if (getTokenType() == CssElementTypes.CSS_HASH) {
                    addToken();
                } else {
                    addSingleToken();
                    addSingleToken();
                }
                // Adds the opening bracket, parses the key as a strict term with name-value syntax
                // off, and expects `]`. The result is a LESS_INDEX node.
                addToken();
                _parseTerm(true, false);
                addTokenOrError(CssElementTypes.CSS_RBRACKET, "']'");
                term.done(LESSElementTypes.LESS_INDEX);
                return true;
            } else {
                // A lone percent token becomes a term of its own.
                if (getTokenType() == CssElementTypes.CSS_PERCENT) {
                    PsiBuilder.Marker term = createCompositeElement();
                    addToken();
                    term.done(CssElementTypes.CSS_TERM);
                    return true;
                } else if (getTokenType() == LESSTokenTypes.VARIABLE) {
                    PsiBuilder.Marker term = createCompositeElement();
                    parseVariable();
                    term.done(CssElementTypes.CSS_TERM);
                    return true;
                } else if (strict && getTokenType() == CssElementTypes.CSS_PERIOD && parseMixinInvocation()) {
                    return true;
                } else if (strict && parseAnonymousMixinDeclaration()) {
                    return true;
                } else if (getTokenType() == CssElementTypes.CSS_PERIOD) {
                    PsiBuilder.Marker term = createCompositeElement();
                    addToken();
                    term.done(CssElementTypes.CSS_TERM);
                    return true;
                } else if (getTokenType() == LESSTokenTypes.JS_CODE_DELIM) {
                    return parseJSInjectionString();
                } else if (parseEscapeString()) {
                    return true;
                } else if (getTokenType() == CssElementTypes.CSS_URL) {
                    addSingleToken();
                    return true;
                } else if (getTokenType() == CssElementTypes.CSS_MINUS) {
                    PsiBuilder.Marker term = createCompositeElement();
                    addSingleToken();
                    if (!parseMult(strict, nameValuePairSyntax)) {
                        createErrorElement(CssBundle.message("parsing.error.expression.expected"));
                    }
                    term.done(CssElementTypes.CSS_TERM);
                    return true;
                } else if (getTokenType() == CssElementTypes.CSS_LBRACE && parseDeclarationBlock()) {
                    return true;
                } else {
                    return super._parseTerm(strict, nameValuePairSyntax);
                }
            }
        }
    }

    /**
     * Strict form: failure also reports a variable-expected error at the builder.
     */
    public boolean parseVariable() {
        return parseVariable(true);
    }

    /**
     * When addTokenOrError fails, rollbackTo removes whatever it recorded since the marker. In
     * non-strict mode, the attempt therefore leaves no trace and callers can try it as a quiet
     * fallback.
     */
    public boolean parseVariable(boolean strict) {
        PsiBuilder.Marker variable = createCompositeElement();

        if (addTokenOrError(LESSTokenTypes.VARIABLE, LESSBundle.message("parsing.error.variable"))) {
            variable.done(LESSElementTypes.LESS_VARIABLE);
            // Map lookups may follow the variable, as in `@config[@key][sub]`.
            parseMapLookup(variable);
            return true;
        } else {
            variable.rollbackTo();
            if (strict) {
                myBuilder.error(CssBundle.message("parsing.error.variable.expected"));
            }
            return false;
        }
    }

    private void parseMapLookup(PsiBuilder.Marker marker) {
        if (myBuilder.getTokenType() != CssElementTypes.CSS_LBRACKET) return;
        PsiBuilder.Marker mapLookup = marker.precede();
        addToken();
        // The key is either an identifier with its glued pieces or a variable.
        if (isIdent()) {
            addIdentOrError();
        } else {
            parseVariable();
        }
        addTokenOrError(CssElementTypes.CSS_RBRACKET, "']'");
        mapLookup.done(LESSElementTypes.LESS_INDEX);
        parseMapLookup(mapLookup);
    }

    /**
     * Parses backtick code: the opening delimiter, optional code and a required closing delimiter.
     * It returns true whenever the opening delimiter was present, even if the closing one is
     * missing.
     */
    private boolean parseJSInjectionString() {
        if (getTokenType() != LESSTokenTypes.JS_CODE_DELIM) return false;
        PsiBuilder.Marker jsString = createCompositeElement();
        addSingleToken();
        if (getTokenType() == LESSTokenTypes.JS_CODE) {
            addSingleToken();
        }
        addTokenOrError(LESSTokenTypes.JS_CODE_DELIM, "'`'");

        jsString.done(CssElementTypes.CSS_STRING);
        return true;
    }

    @Override
    protected boolean parseStylesheetItem() {
        // `@plugin` is tried only after every base stylesheet item has failed.
        return super.parseStylesheetItem() || parsePlugin();
    }

    @Override
    protected boolean parseSingleDeclarationInBlock(boolean withPageMarginRules, boolean inlineCss, boolean requirePropertyValue,
                                                    @NotNull IElementType elementType) {
        // Inside media features, only the base declaration rules apply. rulesetSeen is cleared for
        // each new declaration so a previous item's block does not waive this item's semicolon.
        if (!myIsMediaFeature) {
            rulesetSeen = false;
            if (parseLessConstructionsDeclarations()) return true;

            // Plugins and functions count as block-like, so the semicolon check is waived after
            // them.
            if (parsePlugin() || parseFunction(true)) {
                onBlockDeclarationSeen();
                return true;
            }
        }

        return super.parseSingleDeclarationInBlock(withPageMarginRules, inlineCss, requirePropertyValue, elementType);
    }

    protected void onBlockDeclarationSeen() {
        rulesetSeen = true;
    }

    private boolean parsePlugin() {
        if (getTokenType() != LESSTokenTypes.PLUGIN_SYM) {
            return false;
        }

        PsiBuilder.Marker anImport = createCompositeElement();
        addToken();

        if (!parseCssString(false)) {
            createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
        }
        addSemicolonOrError();

        anImport.done(LESSElementTypes.LESS_PLUGIN);
        return true;
    }

    /**
     * The order matters. Namespaced calls go first. A mixin declaration is tried before a plain
     * call, so `.m() {` becomes a declaration. `.m();` then falls through to parseMixinInvocation
     * because the declaration rolls back without a guard or `{`. Only a mixin declaration sets
     * rulesetSeen here. A variable holding a block sets it inside parseVariableDeclaration.
     */
    private boolean parseLessConstructionsDeclarations() {
        rulesetSeen = false;
        if (parseGtThanMixin()) return true;
        if (parseVariableDeclaration()) return true;
        if (parseMixinDeclaration()) {
            rulesetSeen = true;
            return true;
        }
        if (parseMixinInvocation()) return true;
        if (parseVariableRulesetInvocation()) return true;
        if (parseExtendStatement()) return true;
        return false;
    }

    @Override
    protected boolean addCustomMediaQueryIdent() {
        // Accepts `@phone` or `(@phone)` as a media query ident. The result is whether the
        // variable parsed.
        if (getTokenType() == CssElementTypes.CSS_LPAREN) {
            addLParenOrError();
            boolean result = parseVariable();
            addRParenOrError();
            return result;
        }
        return parseVariable();
    }

    @Override
    protected boolean isCustomMediaQueryIdent(boolean insideMediaExpression) {
        // Matches exactly the two forms addCustomMediaQueryIdent handles.
        return (getTokenType() == CssElementTypes.CSS_LPAREN && lookAhead(1) == LESSTokenTypes.VARIABLE) ||
               getTokenType() == LESSTokenTypes.VARIABLE;
    }

    private boolean parseMixinInvocation() {
        if (getTokenType() != CssElementTypes.CSS_PERIOD && getTokenType() != CssElementTypes.CSS_HASH) return false;

        // A period must be followed by an identifier or function token. Otherwise `.` is not a
        // call start.
        if (getTokenType() == CssElementTypes.CSS_PERIOD &&
            myBuilder.lookAhead(1) != CssElementTypes.CSS_IDENT &&
            myBuilder.lookAhead(1) != CssElementTypes.CSS_FUNCTION_TOKEN) {
            return false;
        }

        IElementType nextType = myBuilder.lookAhead(getTokenType() == CssElementTypes.CSS_PERIOD ? 2 : 1);
        // A null lookahead means end of input and is accepted, so a call at the very end still
        // parses.
        if (nextType != null && !MIXIN_INVOCATION_END.contains(nextType)) return false;

        PsiBuilder.Marker mixinInvocation = createCompositeElement();

        PsiBuilder.Marker mixinName = createCompositeElement();
        if (getTokenType() == CssElementTypes.CSS_PERIOD) {
            addSingleToken();
            addToken();
        } else {
            // CssElementTypes.CSS_HASH
            addTokenOrError(CssElementTypes.CSS_HASH, LESSBundle.message("parsing.error.mixin.name"));
        }
        mixinName.done(LESSElementTypes.LESS_MIXIN_NAME);

        parseMixinInvocationArguments(CssElementTypes.CSS_COMMA);

        if (getTokenType() == CssElementTypes.CSS_IMPORTANT) {
            addToken();
        }

        mixinInvocation.done(LESSElementTypes.LESS_MIXIN_INVOCATION);

        parseMapLookup(mixinInvocation);

        return true;
    }

    private boolean parseVariableRulesetInvocation() {
        if (getTokenType() == LESSTokenTypes.VARIABLE && rawLookup(1) == CssElementTypes.CSS_LPAREN) {
            PsiBuilder.Marker marker = createCompositeElement();
            parseVariable();
            addLParenOrError();
            addRParenOrError();
            marker.done(LESSElementTypes.LESS_VARIABLE_RULESET_INCLUDE);
            return true;
        }
        return false;
    }

    /**
     * Parses `&:extend(.a all);` as a block item. It needs `&` glued to `:`, and the word `extend`
     * glued after the colon. The `;` must follow the closing parenthesis but is left for the
     * caller. Without it, everything is rolled back, and the selector path later handles
     * `&:extend(...)` through parsePseudoFunction.
     */
    private boolean parseExtendStatement() {
        if (getTokenType() != LESSTokenTypes.AMPERSAND || rawLookup(1) != CssElementTypes.CSS_COLON) return false;

        PsiBuilder.Marker extendStatement = createCompositeElement();
        addSingleToken();
        addSingleToken();

        IElementType type = getTokenType();
        if (!hasWhitespaceBefore() &&
            (type == CssElementTypes.CSS_IDENT || type == CssElementTypes.CSS_FUNCTION_TOKEN) &&
            "extend".equals(getTokenText())) {
            addSingleToken();
            addLParenOrError();
            parseExtendArgument();
            addRParenOrError();

            if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
                extendStatement.done(LESSElementTypes.LESS_EXTEND_STATEMENT);
                return true;
            }
        }

        extendStatement.rollbackTo();
        return false;
    }

    /**
     * Parses optional parenthesized call arguments without creating a list node. Without `(`,
     * nothing is consumed. `()` is accepted because the argument step is skipped at `)`.
     */
    private void parseMixinInvocationArguments(IElementType argumentsSeparator) {
        PsiBuilder.Marker toRollback = myBuilder.mark();
        if (getTokenType() == CssElementTypes.CSS_LPAREN) {
            addLParenOrError();

            if (getTokenType() != CssElementTypes.CSS_RPAREN && parseMixinInvocationArgument(argumentsSeparator)) {
                while (getTokenType() == argumentsSeparator) {
                    addSingleToken();
                    PsiBuilder.Marker toRollbackArgument = myBuilder.mark();
                    if (!parseMixinInvocationArgument(argumentsSeparator)) {
                        // With `;` as separator, a trailing `;` before `)` is silently not an
                        // argument, as in `.m(1; 2;)`.
                        if (argumentsSeparator == CssElementTypes.CSS_SEMICOLON) {
                            toRollbackArgument.rollbackTo();
                        } else {
                            toRollbackArgument.drop();
                            createErrorElement(LESSBundle.message("parsing.error.argument.expected"));
                        }
                    } else {
                        toRollbackArgument.drop();
                    }
                }
                // As with parameters, a comma pass ending on `;` means semicolon separators. For
                // `.m(1, 2; 3)`, the retry keeps `1, 2` as a single argument.
                if (argumentsSeparator == CssElementTypes.CSS_COMMA && getTokenType() == CssElementTypes.CSS_SEMICOLON) {
                    toRollback.rollbackTo();
                    parseMixinInvocationArguments(CssElementTypes.CSS_SEMICOLON);
                    return;
                }
            }

            addRParenOrError();
        }
        toRollback.drop();
    }

    private boolean parseMixinInvocationArgument(IElementType argumentsSeparator) {
        if (getTokenType() == CssElementTypes.CSS_LBRACE) {
            return parseDeclarationBlock();
        } else if (getTokenType() == LESSTokenTypes.VARIABLE && myBuilder.lookAhead(1) == CssElementTypes.CSS_COLON) {
            // A named argument wraps the variable, colon and value in LESS_NAMED_ARGUMENT, with no
            // declaration node, unlike a parameter default.
            PsiBuilder.Marker term = createCompositeElement();
            parseVariable();

            addToken();
            if (getTokenType() == CssElementTypes.CSS_LBRACE) {
                parseDeclarationBlock();
            } else {
                parseTermList(true, false, argumentsSeparator);
            }

            term.done(LESSElementTypes.LESS_NAMED_ARGUMENT);
            return true;
        } else {
            return parseTermList(true, false, argumentsSeparator);
        }
    }

    /**
     * Parses a nameless mixin written as a value: a period, a parameter list starting with a
     * variable, and a block. The lone period becomes the LESS_MIXIN_NAME node. Any mismatch rolls
     * back to before the period.
     */
    private boolean parseAnonymousMixinDeclaration() {
        if (getTokenType() != CssElementTypes.CSS_PERIOD) return false;
        if (lookAhead(1) != CssElementTypes.CSS_LPAREN) return false;
        if (lookAhead(2) != LESSTokenTypes.VARIABLE) return false;

        PsiBuilder.Marker mixin = createCompositeElement();
        PsiBuilder.Marker mixinName = createCompositeElement();

        addSingleToken();
        mixinName.done(LESSElementTypes.LESS_MIXIN_NAME);

        // A parameter list that refuses, for example with `{` right after `(`, cancels the whole
        // attempt.
        if (getTokenType() == CssElementTypes.CSS_LPAREN && !parseMixinDeclarationArguments(true)) {
            mixin.rollbackTo();
            return false;
        }
        if (getTokenType() == CssElementTypes.CSS_LBRACE) {
            parseDeclarationBlock();
        } else {
            mixin.rollbackTo();
            return false;
        }

        mixin.done(LessStubElementTypes.LESS_MIXIN);
        return true;
    }

    private boolean parseMixinDeclaration() {
        boolean couldBeRegularMixin = true;

        PsiBuilder.Marker mixin = createCompositeElement();

        // With a leading `&` or combinator, as in `&.m(...)`, parameters are later reported as
        // unexpected.
        if (getTokenType() == LESSTokenTypes.AMPERSAND || SELECTORS_HIERARCHY_TOKENS.contains(getTokenType())) {
            couldBeRegularMixin = false;
            addToken();
        }

        if (getTokenType() != CssElementTypes.CSS_PERIOD && getTokenType() != CssElementTypes.CSS_HASH) {
            mixin.rollbackTo();
            return false;
        }

        if (getTokenType() == CssElementTypes.CSS_PERIOD) {
            // rawLookup requires the name glued to the period. With whitespace after the period,
            // this is not a mixin declaration.
            IElementType nextTokenType = myBuilder.rawLookup(1);
            if (nextTokenType != CssElementTypes.CSS_IDENT && nextTokenType != CssElementTypes.CSS_FUNCTION_TOKEN) {
                mixin.rollbackTo();
                return false;
            }
        }

        if (getTokenType() == CssElementTypes.CSS_HASH) {
            // For `#ns {`, or a combinator between the name and the brace, the input is a ruleset,
            // not a parameterised mixin.
            IElementType lookAhead = myBuilder.lookAhead(1);
            if (SELECTORS_HIERARCHY_TOKENS.contains(lookAhead)) {
                lookAhead = myBuilder.lookAhead(2);
            }
            if (lookAhead == CssElementTypes.CSS_LBRACE) {
                // this is not mixin, but pure ruleset
                mixin.rollbackTo();
                mixin = createCompositeElement();
                if (parseRuleset()) {
                    mixin.done(LessStubElementTypes.LESS_PRIMITIVE_MIXIN);
                    return true;
                }
                mixin.rollbackTo();
                return false;
            }

            PsiBuilder.Marker mixinName = createCompositeElement();

            addToken();

            mixinName.done(LESSElementTypes.LESS_MIXIN_NAME);

            if (getTokenType() == CssElementTypes.CSS_LPAREN && !parseMixinDeclarationArguments(couldBeRegularMixin)) {
                mixin.rollbackTo();
                return false;
            }
        } else {
            // `.box {` inside a block takes this branch, so such class rulesets are recorded as
            // primitive mixins instead of plain CSS rulesets.
            if (myBuilder.lookAhead(1) == CssElementTypes.CSS_IDENT) {
                IElementType lookAhead = myBuilder.lookAhead(2);
                if (SELECTORS_HIERARCHY_TOKENS.contains(lookAhead)) {
                    lookAhead = myBuilder.lookAhead(3);
                }
                if (lookAhead == CssElementTypes.CSS_LBRACE) {
                    // this is not mixin, but primitive mixin
                    mixin.rollbackTo();
                    mixin = createCompositeElement();
                    if (parseRuleset()) {
                        mixin.done(LessStubElementTypes.LESS_PRIMITIVE_MIXIN);
                        return true;
                    }
                    mixin.rollbackTo();
                    return false;
                }

                PsiBuilder.Marker mixinName = createCompositeElement();

                addSingleToken();
                addSingleToken();

                mixinName.done(LESSElementTypes.LESS_MIXIN_NAME);

                if (getTokenType() == CssElementTypes.CSS_LPAREN && !parseMixinDeclarationArguments(couldBeRegularMixin)) {
                    mixin.rollbackTo();
                    return false;
                }
            } else if (myBuilder.lookAhead(1) == CssElementTypes.CSS_FUNCTION_TOKEN) {
                PsiBuilder.Marker mixinName = createCompositeElement();

                addSingleToken();
                addSingleToken();

                mixinName.done(LESSElementTypes.LESS_MIXIN_NAME);

                if (!parseMixinDeclarationArguments(couldBeRegularMixin)) {
                    mixin.rollbackTo();
                    return false;
                }
            } else {
                createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
            }
        }


        // `.m() when (@a > 0) {` has a guard. Without one, only a `{` keeps the declaration alive.
        if (!parseGuard()) {
            if (getTokenType() != CssElementTypes.CSS_LBRACE) {
                mixin.rollbackTo();
                return false;
            }
        }

        // After a guard, a missing brace is reported but the declaration is still completed around
        // whatever the block parser reads.
        if (getTokenType() != CssElementTypes.CSS_LBRACE) {
            createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
        }

        parseDeclarationBlock();

        mixin.done(LessStubElementTypes.LESS_MIXIN);
        return true;
    }

    /**
     * When the mixin cannot take arguments (leading `&` or combinator), the list is still parsed
     * so the tree stays well formed, but the whole list is marked as an error. A failed list drops
     * the marker and returns false.
     */
    private boolean parseMixinDeclarationArguments(boolean couldBeRegularMixin) {
        if (couldBeRegularMixin) {
            return parseMixinParameters();
        } else {
            PsiBuilder.Marker errorElement = createCompositeElement();
            if (parseMixinParameters()) {
                errorElement.error(LESSBundle.message("unexpected.arguments.in.mixin.declaration"));
                return true;
            }
            errorElement.drop();
            return false;
        }
    }

    /**
     * Parses `when cond, cond` where the comma-separated conditions are alternatives. It returns
     * true once `when` is consumed, even if the conditions had errors. Without `when` it returns
     * false and consumes nothing.
     */
    private boolean parseGuard() {
        if (getTokenType() == LESSTokenTypes.WHEN_KEYWORD) {
            addToken();

            if (!parseGuardCondition()) {
                createErrorElement(LESSBundle.message("parsing.error.guard.expected"));
            }

            while (getTokenType() == CssElementTypes.CSS_COMMA) {
                addToken();

                if (!parseGuardCondition()) {
                    createErrorElement(LESSBundle.message("parsing.error.guard.expected"));
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Guard conditions are joined by `and` or `or` at the outer level, using strict parsing with
     * name-value syntax on.
     */
    private boolean parseGuardCondition() {
        return parseBinaryOp(it -> parseSingleGuardCondition(it.first, it.second),
                             () -> isAndToken() || isOrToken(), true, true);
    }

    protected boolean isOrToken() {
        return getTokenType() == LESSTokenTypes.OR_KEYWORD;
    }

    protected boolean isAndToken() {
        return getTokenType() == LESSTokenTypes.AND_KEYWORD;
    }

    protected boolean isNotToken() {
        return getTokenType() == LESSTokenTypes.NOT_KEYWORD;
    }

    /**
     * A guard condition is an optional `not` followed by a parenthesized condition. Anything else
     * returns false with nothing consumed, which lets parseComparisonCondition fall back to a
     * plain term.
     */
    private boolean parseSingleGuardCondition(boolean strict, boolean nameValuePairSyntax) {
        if (!isNotToken() && getTokenType() != CssElementTypes.CSS_LPAREN) return false;

        PsiBuilder.Marker guard = createCompositeElement();

        if (isNotToken()) {
            addToken();
        }
        addLParenOrError();

        if (!parseOrCondition(strict, nameValuePairSyntax)) {
            createErrorElement(LESSBundle.message("parsing.error.condition.expected"));
        }

        // When `)` is missing, the error is recorded and advanceUntil is given `)`, `;`, `{` and
        // `}` as stop tokens. The LESS_GUARD node is completed either way.
        if (getTokenType() != CssElementTypes.CSS_RPAREN) {
            createErrorElement(CssBundle.message("parsing.error.closing.parenthesis.expected"));
            advanceUntil(CssElementTypes.CSS_RPAREN, CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE);
        } else {
            addSingleToken();
        }

        guard.done(LESSElementTypes.LESS_GUARD);
        return true;
    }

    private boolean parseOrCondition(boolean strict, boolean nameValuePairSyntax) {
        return parseBinaryOp(it -> parseAndCondition(it.first, it.second),
                             () -> isOrToken() || getTokenType() == CssElementTypes.CSS_COMMA, strict, nameValuePairSyntax);
    }

    private boolean parseAndCondition(boolean strict, boolean nameValuePairSyntax) {
        return parseBinaryOp(it -> parseComparisonCondition(it.first, it.second), this::isAndToken, strict, nameValuePairSyntax);
    }

    private boolean parseComparisonCondition(boolean strict, boolean nameValuePairSyntax) {
        if (parseSingleGuardCondition(strict, nameValuePairSyntax)) return true;

        PsiBuilder.Marker term = createCompositeElement();
        if (!parseTermInner(strict, nameValuePairSyntax)) {
            createErrorElement(CssBundle.message("parsing.error.expression.expected"));
        } else if (COMPARE_OPS.contains(getTokenType())) {
            addToken();
            if (!parseTermInner(strict, nameValuePairSyntax)) {
                createErrorElement(CssBundle.message("parsing.error.expression.expected"));
            }
        }
        // This always returns true. Missing operands become error elements inside the term node,
        // so the enclosing binary chain keeps going.
        term.done(CssElementTypes.CSS_TERM);
        return true;
    }

    @Override
    protected boolean isRulesetStart() {
        // Besides the base starts, `&` and an escaped selector `(~"...")` can begin a ruleset.
        return super.isRulesetStart() || getTokenType() == LESSTokenTypes.AMPERSAND ||
               getTokenType() == CssElementTypes.CSS_LPAREN &&
               myBuilder.lookAhead(1) == CssElementTypes.CSS_TILDA &&
               myBuilder.lookAhead(2) == CssElementTypes.CSS_STRING_TOKEN;
    }

    @Override
    protected boolean shouldIgnoreLbraceAfterDeclaration() {
        return true;
    }

    /**
     * Reads a property name followed by the optional merge markers `+` and `_`, as in
     * `transform+_: scale(2)`. An `_` separated from the name by whitespace is still consumed, but
     * with an error.
     */
    protected void parsePropertyOfDeclaration() {
        addIdentOrError();
        if (getTokenType() == CssElementTypes.CSS_PLUS) {
            addSingleToken();
        }

        if ("_".equals(getTokenText())) {
            if (hasWhitespaceBefore()) {
                createErrorElement(LESSBundle.message("parsing.error.colon.or.underscore.expected"));
            }
            addSingleToken();
        }
    }

    @Override
    protected boolean parseRuleset() {
        // Once a ruleset start is seen, a ruleset node is always produced. A missing block is
        // reported only when the current token is not `{`.
        if (!isRulesetStart()) return false;

        PsiBuilder.Marker ruleset = createCompositeElement();

        parseSelectorList();

        if (!parseDeclarationBlock()) {
            if (getTokenType() != CssElementTypes.CSS_LBRACE) {
                createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
            }
        }

        ruleset.done(CssStubElementTypes.CSS_RULESET);
        return true;
    }

    /**
     * Decides by scanning ahead whether the tokens form a ruleset or a declaration. The scan is
     * always rolled back. Evidence for a ruleset makes it call parseRuleset from the original
     * position. Otherwise it returns false with nothing consumed. `a:hover {` reaches `{` and is a
     * ruleset. `color:red;` parses `:red` as a pseudo, stops at `;` and is rejected.
     */
    protected boolean tryToParseRuleset() {
        if (!isRulesetStart()) return false;
        PsiBuilder.Marker position = myBuilder.mark();
        IElementType prevTokenType = null;

        boolean first = true;
        String tokenText = getTokenText();
        // Properties whose names end in `filter` may contain periods in their values, so a period
        // does not count as ruleset evidence for them.
        boolean filterProperty = getTokenType() == CssElementTypes.CSS_IDENT && tokenText != null && tokenText.endsWith("filter");
        // Between an interpolation prefix and its suffix, the loop keeps going whatever the token
        // types are.
        boolean interpolationBlock = false;
        while (!isDone() && (first ||
                             // Hash colons and idents and periods may be for property names
                             // filter expressions
                             getTokenType() == CssElementTypes.CSS_HASH || getTokenType() == CssElementTypes.CSS_IDENT ||
                             getTokenType() == CssElementTypes.CSS_PERIOD ||
                             // pseudo
                             getTokenType() == CssElementTypes.CSS_COLON ||
                             // multiple selectors
                             getTokenType() == CssElementTypes.CSS_COMMA ||
                             // namespacing
                             getTokenType() == CssElementTypes.CSS_PIPE ||
                             // nested selectors
                             SELECTORS_HIERARCHY_TOKENS.contains(getTokenType()) ||
                             // active nesting
                             getTokenType() == LESSTokenTypes.AMPERSAND ||
                             getTokenType() == CssElementTypes.CSS_BAD_CHARACTER ||
                             getTokenType() == CssElementTypes.CSS_RBRACKET ||
                             getTokenType() == CssElementTypes.CSS_EQ ||
                             // universal selector
                             getTokenType() == CssElementTypes.CSS_ASTERISK ||
                             // :not()
                             getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN ||
                             // filter value
                             getTokenType() == CssElementTypes.CSS_CONTAINS || getTokenType() == LESSTokenTypes.INTERPOLATION_PREFIX ||
                             getTokenType() == CssElementTypes.CSS_STRING_TOKEN) || interpolationBlock) {
            if (getTokenType() == LESSTokenTypes.INTERPOLATION_PREFIX) {
                interpolationBlock = true;
            }

            if (getTokenType() == LESSTokenTypes.INTERPOLATION_SUFFIX) {
                interpolationBlock = false;
            }

            IElementType rawLookup1 = myBuilder.rawLookup(1);
            // A colon counts as a pseudo only when it is glued to a function, identifier or
            // another colon and parsePseudo succeeds. A first-token pseudo settles on a ruleset at
            // once. Any other colon, as in `color: red`, means a declaration.
            if (getTokenType() == CssElementTypes.CSS_COLON) {
                if (rawLookup1 == CssElementTypes.CSS_FUNCTION_TOKEN ||
                    rawLookup1 == CssElementTypes.CSS_IDENT ||
                    rawLookup1 == CssElementTypes.CSS_COLON) {
                    if (parsePseudo()) {
                        if (first) {
                            position.rollbackTo();
                            return parseRuleset();
                        }
                        first = false;
                        continue;
                    }
                }
                position.rollbackTo();
                return false;
            } else {
                // A leading hash, or a later `>`, `&` or period outside filter properties, is
                // treated as proof of a selector.
                if (first && getTokenType() == CssElementTypes.CSS_HASH) {
                    position.rollbackTo();
                    return parseRuleset();
                }
                first = false;
                if (getTokenType() == CssElementTypes.CSS_GT ||
                    getTokenType() == LESSTokenTypes.AMPERSAND ||
                    getTokenType() == CssElementTypes.CSS_PERIOD && !filterProperty) {
                    position.rollbackTo();
                    return parseRuleset();
                }
                if (getTokenType() == CssElementTypes.CSS_TILDA &&
                    prevTokenType == CssElementTypes.CSS_LPAREN) {
                    position.rollbackTo();
                    return parseRuleset();
                }
            }
            prevTokenType = getTokenType();
            addSingleToken();
        }

        // Ending at `{` or `[` means a ruleset, unless the last scanned token was a colon.
        if ((getTokenType() == CssElementTypes.CSS_LBRACE || getTokenType() == CssElementTypes.CSS_LBRACKET) &&
            prevTokenType != CssElementTypes.CSS_COLON) {
            position.rollbackTo();
            return parseRuleset();
        }
        if (prevTokenType == CssElementTypes.CSS_LPAREN &&
            getTokenType() == CssElementTypes.CSS_TILDA) {
            position.rollbackTo();
            return parseRuleset();
        }
        position.rollbackTo();
        return false;
    }

    @Override
    protected boolean isSemicolonRequired() {
        // The semicolon rule from the base parser applies only when the current item did not end
        // in a block.
        return !rulesetSeen && super.isSemicolonRequired();
    }

    @Override
    protected boolean isSimpleSelectorStart() {
        return getTokenType() == LESSTokenTypes.AMPERSAND || super.isSimpleSelectorStart();
    }

    @Override
    public boolean isIdent(IElementType type) {
        // Interpolation starts, guard keywords and minus also count as identifiers. The
        // interpolation test looks at the current token, not at the given type.
        return super.isIdent(type) || isNewInterpolation() || LESSTokenTypes.GUARD_KEYWORDS.contains(type) ||
               type == CssElementTypes.CSS_MINUS;
    }

    /**
     * Adds one identifier or interpolation, then any glued suffix pieces, so `@{name}-x` is read
     * as a unit. When the current token is not an identifier, an error is recorded, nothing is
     * consumed and false is returned.
     */
    public boolean addIdentOrError() {
        if (isIdent()) {
            if (isNewInterpolation()) {
                parseNewInterpolation();
            } else {
                addSingleToken();
            }
            parseIdentOrInterpolationSuffix();
            return true;
        } else {
            createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
            return false;
        }
    }

    /**
     * Adapter that turns an operator token set into the predicate form of parseBinaryOp.
     */
    private boolean parseBinaryOp(Function<Pair<Boolean, Boolean>, Boolean> parseOperandFunc, TokenSet operandTypes,
                                  boolean strict, boolean nameValuePairSyntax) {
        return parseBinaryOp(parseOperandFunc, () -> operandTypes.contains(getTokenType()), strict, nameValuePairSyntax);
    }

    @Override
    protected boolean parseImportReference() {
        // Reads an optional import options list, such as `(reference, optional)`, as
        // LESS_IMPORT_TYPE before the file reference. An escaped string reference `~"..."` is then
        // accepted before the base rules are tried.
        if (getTokenType() == CssElementTypes.CSS_LPAREN) {
            PsiBuilder.Marker importType = createCompositeElement();
            addSingleToken();
            if (addIdentOrError()) {
                while (getTokenType() == CssElementTypes.CSS_COMMA) {
                    addSingleToken();
                    addIdentOrError();
                }
            }
            addRParenOrError();
            importType.done(LESSElementTypes.LESS_IMPORT_TYPE);
        }
        if (getTokenType() == CssElementTypes.CSS_TILDA && parseEscapeString()) {
            return true;
        }
        return super.parseImportReference();
    }

    /**
     * Builds a left-associative chain. After each operator and operand, the marker is completed as
     * LESS_OPERATION and precede() opens a new marker around it. `1 - 2 - 3` becomes OP(OP(1 - 2)
     * - 3). A single operand drops the marker and adds no node. The result is that of the last
     * operand, so a missing right operand gives an error element and false, while the node is
     * kept.
     */
    private boolean parseBinaryOp(Function<Pair<Boolean, Boolean>, Boolean> parseOperandFunc, Supplier<Boolean> parseOperand,
                                  boolean strict, boolean nameValuePairSyntax) {
        PsiBuilder.Marker operation = createCompositeElement();

        Boolean operand = parseOperandFunc.fun(Pair.create(strict, nameValuePairSyntax));

        // When the first operand fails, nothing was consumed at this level and the marker is
        // dropped.
        if (operand == Boolean.FALSE) {
            operation.drop();
            return false;
        }

        while (parseOperand.get()) {
            addToken();

            operand = parseOperandFunc.fun(Pair.create(strict, nameValuePairSyntax));
            if (operand == Boolean.FALSE) {
                createErrorElement(CssBundle.message("parsing.error.operand.expected"));
            }

            operation.done(LESSElementTypes.LESS_OPERATION);
            operation = operation.precede();
        }

        operation.drop();
        return operand;
    }

    protected boolean parseCssString() {
        return parseCssString(true);
    }

    @Override
    protected boolean parseNamespaceName() {
        // A variable may serve as a namespace name, parsed quietly so a failure adds no error.
        return super.parseNamespaceName() || parseVariable(false);
    }

    @Override
    protected boolean parseKeyframesName() {
        // A variable may serve as a keyframes name, as in `@keyframes @name`, with no error on
        // failure.
        return super.parseKeyframesName() || parseVariable(false);
    }

    /**
     * Consumes nothing unless the current token is a string. withInterpolation decides whether
     * `@{...}` inside the string is allowed or marked as an error.
     */
    private boolean parseCssString(boolean withInterpolation) {
        PsiBuilder.Marker string = createCompositeElement();

        if (getTokenType() != CssElementTypes.CSS_STRING_TOKEN) {
            string.rollbackTo();
            return false;
        }

        parseInnerString(withInterpolation);

        string.done(CssElementTypes.CSS_STRING);
        return true;
    }

    /**
     * Joins string pieces and interpolations that follow each other with no whitespace between,
     * such as the pieces of `"a@{x}b"`. rawLookup(-1) is the raw token just before the current
     * position, and whitespace there ends the string. A following token that is neither an
     * interpolation nor a string piece also ends it.
     */
    private void parseInnerString(boolean withInterpolation) {
        addSingleToken();
        while (!myBuilder.eof() && !CssElementTypes.WHITESPACES.contains(myBuilder.rawLookup(-1))) {
            PsiBuilder.Marker possibleError = myBuilder.mark();
            if (parseNewInterpolation()) {
                if (!withInterpolation) {
                    // The interpolation is kept in the tree but wrapped in an error when the
                    // context forbids it, for example in `@plugin`.
                    possibleError.error(CssBundle.message("parsing.error.unexpected.interpolation"));
                } else {
                    possibleError.drop();
                }
            } else {
                possibleError.drop();

                if (getTokenType() != CssElementTypes.CSS_STRING_TOKEN) {
                    break;
                }

                addSingleToken();
            }
        }
    }

    @Override
    protected void parseSupportsAtRuleBody() {
        // A body that opens with `{ name :` is tried as a declaration block first. The base
        // handling runs only if that fails.
        if (getTokenType() == CssElementTypes.CSS_LBRACE &&
            lookAhead(1) == CssElementTypes.CSS_IDENT &&
            lookAhead(2) == CssElementTypes.CSS_COLON) {
            if (parseDeclarationBlock()) {
                return;
            }
        }
        super.parseSupportsAtRuleBody();
    }

    @Override
    protected IElementType getStylesheetLazyElementType() {
        // Lazy and stub stylesheet roots use the LESS element types instead of the CSS ones.
        return LESSElementTypes.LESS_LAZY_STYLESHEET;
    }

    @Override
    protected IElementType getStylesheetElementType() {
        return LessStubElementTypes.LESS_STYLESHEET;
    }
}
