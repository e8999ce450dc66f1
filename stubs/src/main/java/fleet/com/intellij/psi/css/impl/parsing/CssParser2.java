// Stands in for the CssParser2 of the maker's CSS support: a plain CSS parser with the hooks its dialects override.
package fleet.com.intellij.psi.css.impl.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.css.CssBundle;
import fleet.com.intellij.psi.css.impl.CssElementTypes;
import fleet.com.intellij.psi.css.impl.CssStubElementTypes;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * Marks a CSS tree on a builder: stylesheet items (rulesets and at-rules), selectors, declaration
 * blocks, declarations and their terms. A dialect's parser extends it and overrides the protected
 * steps; every step returns false, having consumed nothing, when its construct does not start at
 * the current token.
 */
public class CssParser2 {
  /** Combinators between simple selectors: "a > b", "a + b", "a ~ b". */
  public static final TokenSet SELECTORS_HIERARCHY_TOKENS =
    TokenSet.create(CssElementTypes.CSS_GT, CssElementTypes.CSS_PLUS, CssElementTypes.CSS_TILDA);

  private static final TokenSet ATTRIBUTE_OPERATORS = TokenSet.create(CssElementTypes.CSS_EQ, CssElementTypes.CSS_CONTAINS);
  private static final TokenSet TERM_LIST_SEPARATORS = TokenSet.create(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_SLASH);

  protected PsiBuilder myBuilder;
  /** Set while the declaration inside a media feature "( name: value )" is parsed. */
  protected boolean myIsMediaFeature;
  /** Whether the last item of a declaration block ended with a block of its own, so that no ';' has to follow it. */
  private boolean myBlockSeen;
  private CssMathParser myMathParser;

  /** Parses the whole builder content as a node of [root]; a root of another type than the stylesheet's holds a stylesheet node. */
  public void parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    PsiBuilder.Marker rootMarker = builder.mark();
    if (root == getStylesheetLazyElementType() || root == getStylesheetElementType()) {
      parseStylesheetItems();
    } else {
      PsiBuilder.Marker stylesheet = builder.mark();
      parseStylesheetItems();
      stylesheet.done(getStylesheetElementType());
    }
    rootMarker.done(root);
  }

  private void parseStylesheetItems() {
    while (!isDone()) {
      if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
        addSingleToken();
      } else {
        int offset = myBuilder.getCurrentOffset();
        if (!parseStylesheetItem() || myBuilder.getCurrentOffset() == offset) {
          skipUnexpectedToken();
        }
      }
    }
  }

  private void skipUnexpectedToken() {
    PsiBuilder.Marker error = myBuilder.mark();
    addSingleToken();
    error.error(CssBundle.message("parsing.error.unexpected.token"));
  }

  // ---- tokens

  public @Nullable IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  protected @Nullable String getTokenText() {
    return myBuilder.getTokenText();
  }

  protected @Nullable IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  protected @Nullable IElementType rawLookup(int steps) {
    return myBuilder.rawLookup(steps);
  }

  protected boolean isDone() {
    return myBuilder.eof();
  }

  protected @NotNull TokenSet getCommentTokenTypes() {
    return CssElementTypes.COMMENTS;
  }

  private boolean isBlank(@Nullable IElementType type) {
    return CssElementTypes.WHITESPACES.contains(type) || getCommentTokenTypes().contains(type);
  }

  /** Whether blank text or a comment stands right before the current token. */
  protected boolean hasWhitespaceBefore() {
    return isBlank(rawLookup(-1));
  }

  /** Whether blank text or a comment stands right after the current token. */
  protected boolean hasWhitespaceAfter() {
    return isBlank(rawLookup(1));
  }

  protected @NotNull PsiBuilder.Marker createCompositeElement() {
    return myBuilder.mark();
  }

  protected void createErrorElement(@NotNull String message) {
    myBuilder.error(message);
  }

  protected void addSingleToken() {
    myBuilder.advanceLexer();
  }

  /** Takes the current token; a dialect may take a name made of several tokens here. */
  public void addToken() {
    addSingleToken();
  }

  protected boolean addTokenOrError(@NotNull IElementType type, @NotNull String expected) {
    if (getTokenType() == type) {
      addSingleToken();
      return true;
    }
    createErrorElement(CssBundle.message("parsing.error.0.expected", expected));
    return false;
  }

  protected boolean addLParenOrError() {
    if (getTokenType() == CssElementTypes.CSS_LPAREN) {
      addSingleToken();
      return true;
    }
    createErrorElement(CssBundle.message("parsing.error.opening.parenthesis.expected"));
    return false;
  }

  protected boolean addRParenOrError() {
    if (getTokenType() == CssElementTypes.CSS_RPAREN) {
      addSingleToken();
      return true;
    }
    createErrorElement(CssBundle.message("parsing.error.closing.parenthesis.expected"));
    return false;
  }

  protected boolean addSemicolonOrError() {
    if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
      addSingleToken();
      return true;
    }
    if (getTokenType() != CssElementTypes.CSS_RBRACE && !isDone()) {
      createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
    }
    return false;
  }

  /** Skips tokens up to (not over) the first one of [types], or to the end. */
  protected void advanceUntil(@NotNull IElementType... types) {
    TokenSet stop = TokenSet.create(types);
    while (!isDone() && !stop.contains(getTokenType())) {
      addSingleToken();
    }
  }

  public boolean isIdent(IElementType type) {
    return type == CssElementTypes.CSS_IDENT;
  }

  protected boolean isIdent() {
    return isIdent(getTokenType());
  }

  public boolean addIdentOrError() {
    if (isIdent()) {
      addSingleToken();
      return true;
    }
    createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    return false;
  }

  private boolean isAtKeyword(@NotNull String name) {
    return getTokenType() == CssElementTypes.CSS_ATKEYWORD && name.equalsIgnoreCase(getTokenText());
  }

  // ---- stylesheet items and at-rules

  protected boolean parseStylesheetItem() {
    return parseRulesetListItem(false);
  }

  /** One item of a stylesheet or of a rule list in braces: an at-rule or a ruleset. */
  protected boolean parseRulesetListItem(boolean stopOnRBrace) {
    if (stopOnRBrace && getTokenType() == CssElementTypes.CSS_RBRACE) return false;
    if (getTokenType() == CssElementTypes.CSS_ATKEYWORD) return parseAtRule();
    return parseRuleset();
  }

  /** An at-rule: @import, @media, @keyframes, @supports, @namespace, or any other one up to its ';' or block. */
  protected boolean parseAtRule() {
    if (getTokenType() != CssElementTypes.CSS_ATKEYWORD) return false;
    String name = getTokenText() == null ? "" : getTokenText().toLowerCase(Locale.ROOT);
    if (name.equals("@import")) return parseImport();
    if (parseMedia()) return true;
    if (name.endsWith("keyframes")) return parseKeyframes();
    if (name.equals("@supports")) return parseSupports();
    if (parseNamespace()) return true;

    PsiBuilder.Marker atRule = createCompositeElement();
    addSingleToken();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_SEMICOLON && getTokenType() != CssElementTypes.CSS_LBRACE &&
           getTokenType() != CssElementTypes.CSS_RBRACE) {
      addSingleToken();
    }
    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      parseDeclarationBlock();
      myBlockSeen = true;
    } else {
      addSemicolonOrError();
    }
    atRule.done(CssElementTypes.CSS_AT_RULE);
    return true;
  }

  protected boolean parseImport() {
    if (!isAtKeyword("@import")) return false;
    PsiBuilder.Marker anImport = createCompositeElement();
    addSingleToken();
    if (!parseImportReference()) {
      createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
    }
    parseMediaQueryList();
    addSemicolonOrError();
    anImport.done(CssElementTypes.CSS_IMPORT);
    return true;
  }

  /** The string or url() that an @import names. */
  protected boolean parseImportReference() {
    if (parseCssString()) return true;
    if (getTokenType() == CssElementTypes.CSS_FUNCTION_TOKEN && "url".equalsIgnoreCase(getTokenText())) {
      return parseFunction(true);
    }
    return false;
  }

  protected boolean parseMedia() {
    if (!isAtKeyword("@media")) return false;
    PsiBuilder.Marker media = createCompositeElement();
    addSingleToken();
    parseMediaQueryList();
    if (!parseDeclarationBlock()) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    } else {
      myBlockSeen = true;
    }
    media.done(CssElementTypes.CSS_MEDIA);
    return true;
  }

  /** Media types, "and"/"not"/"only", commas and features "( name: value )", up to a '{' or ';'. */
  private void parseMediaQueryList() {
    while (!isDone()) {
      IElementType type = getTokenType();
      if (isCustomMediaQueryIdent(false)) {
        if (!addCustomMediaQueryIdent()) break;
      } else if (type == CssElementTypes.CSS_LPAREN) {
        parseMediaFeature();
      } else if (type == CssElementTypes.CSS_COMMA || isIdent() ||
                 type != null && type != CssElementTypes.CSS_LBRACE && type != CssElementTypes.CSS_SEMICOLON &&
                 type != CssElementTypes.CSS_RBRACE && "and".equalsIgnoreCase(getTokenText())) {
        addSingleToken();
      } else {
        break;
      }
    }
  }

  private void parseMediaFeature() {
    PsiBuilder.Marker feature = createCompositeElement();
    addSingleToken();
    if (isCustomMediaQueryIdent(true)) {
      addCustomMediaQueryIdent();
    } else if (isIdent() && lookAhead(1) == CssElementTypes.CSS_COLON) {
      myIsMediaFeature = true;
      try {
        parseSingleDeclarationInBlock(false, false, true, CssElementTypes.CSS_DECLARATION);
      } finally {
        myIsMediaFeature = false;
      }
    } else {
      parseTermList(false);
    }
    addRParenOrError();
    feature.done(CssElementTypes.CSS_MEDIA_FEATURE);
  }

  /** Whether the current token starts a media query part of the dialect's own. */
  protected boolean isCustomMediaQueryIdent(boolean insideMediaExpression) {
    return false;
  }

  /** Takes a media query part of the dialect's own. */
  protected boolean addCustomMediaQueryIdent() {
    return false;
  }

  protected boolean parseKeyframes() {
    PsiBuilder.Marker keyframes = createCompositeElement();
    addSingleToken();
    if (!parseKeyframesName()) {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }
    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      addSingleToken();
      while (!isDone() && getTokenType() != CssElementTypes.CSS_RBRACE) {
        if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
          addSingleToken();
        } else if (!parseKeyframesRuleset()) {
          skipUnexpectedToken();
        }
      }
      addTokenOrError(CssElementTypes.CSS_RBRACE, "'}'");
      myBlockSeen = true;
    } else {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }
    keyframes.done(CssElementTypes.CSS_KEYFRAMES_RULE);
    return true;
  }

  protected boolean parseKeyframesName() {
    if (isIdent()) {
      addToken();
      return true;
    }
    return parseCssString();
  }

  /** One keyframe: "from", "to" or percentages, separated by commas, then a declaration block. */
  protected boolean parseKeyframesRuleset() {
    if (!isIdent() && getTokenType() != CssElementTypes.CSS_NUMBER) return false;
    PsiBuilder.Marker keyframe = createCompositeElement();
    addSingleToken();
    while (getTokenType() == CssElementTypes.CSS_COMMA) {
      addSingleToken();
      if (isIdent() || getTokenType() == CssElementTypes.CSS_NUMBER) {
        addSingleToken();
      } else {
        createErrorElement(CssBundle.message("parsing.error.selector.expected"));
      }
    }
    if (!parseDeclarationBlock()) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }
    keyframe.done(CssElementTypes.CSS_KEYFRAME_RULE);
    return true;
  }

  protected boolean parseSupports() {
    PsiBuilder.Marker supports = createCompositeElement();
    addSingleToken();
    int depth = 0;
    while (!isDone() && (depth > 0 || getTokenType() != CssElementTypes.CSS_LBRACE && getTokenType() != CssElementTypes.CSS_SEMICOLON &&
                                      getTokenType() != CssElementTypes.CSS_RBRACE)) {
      if (getTokenType() == CssElementTypes.CSS_LPAREN) depth++;
      if (getTokenType() == CssElementTypes.CSS_RPAREN) depth--;
      addSingleToken();
    }
    if (getTokenType() == CssElementTypes.CSS_LBRACE) {
      parseSupportsAtRuleBody();
      myBlockSeen = true;
    } else {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }
    supports.done(CssElementTypes.CSS_SUPPORTS);
    return true;
  }

  /** The "{ … }" of @supports: a list of rules. */
  protected void parseSupportsAtRuleBody() {
    PsiBuilder.Marker block = createCompositeElement();
    addSingleToken();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_RBRACE) {
      if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
        addSingleToken();
      } else {
        int offset = myBuilder.getCurrentOffset();
        if (!parseRulesetListItem(true) || myBuilder.getCurrentOffset() == offset) {
          skipUnexpectedToken();
        }
      }
    }
    addTokenOrError(CssElementTypes.CSS_RBRACE, "'}'");
    block.done(CssElementTypes.CSS_DECLARATION_BLOCK);
  }

  protected boolean parseNamespace() {
    if (!isAtKeyword("@namespace")) return false;
    PsiBuilder.Marker namespace = createCompositeElement();
    addSingleToken();
    parseNamespaceName();
    if (!parseImportReference()) {
      createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
    }
    addSemicolonOrError();
    namespace.done(CssElementTypes.CSS_NAMESPACE);
    return true;
  }

  /** The optional prefix of a @namespace rule. */
  protected boolean parseNamespaceName() {
    if (!isIdent()) return false;
    addSingleToken();
    return true;
  }

  // ---- rulesets and selectors

  protected boolean isSimpleSelectorStart() {
    return isIdent() || getTokenType() == CssElementTypes.CSS_ASTERISK;
  }

  /** Whether the current token may start a selector. */
  protected boolean isRulesetStart() {
    IElementType type = getTokenType();
    return isSimpleSelectorStart() || type == CssElementTypes.CSS_PERIOD || type == CssElementTypes.CSS_HASH ||
           type == CssElementTypes.CSS_COLON || type == CssElementTypes.CSS_LBRACKET || SELECTORS_HIERARCHY_TOKENS.contains(type);
  }

  protected boolean parseRuleset() {
    if (!isRulesetStart()) return false;
    PsiBuilder.Marker ruleset = createCompositeElement();
    parseSelectorList();
    if (!parseDeclarationBlock()) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    } else if (!isExpectedTokenAfterDeclarationBlock()) {
      createErrorElement(CssBundle.message("parsing.error.unexpected.token"));
    }
    ruleset.done(CssStubElementTypes.CSS_RULESET);
    return true;
  }

  /**
   * Inside a block, tells a nested ruleset from a declaration: it is a ruleset when a '{' comes
   * before any ';' or '}'. Nothing is consumed unless the ruleset is parsed.
   */
  protected boolean tryToParseRuleset() {
    if (!isRulesetStart()) return false;
    PsiBuilder.Marker position = myBuilder.mark();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_LBRACE && getTokenType() != CssElementTypes.CSS_SEMICOLON &&
           getTokenType() != CssElementTypes.CSS_RBRACE) {
      addSingleToken();
    }
    boolean ruleset = getTokenType() == CssElementTypes.CSS_LBRACE;
    position.rollbackTo();
    return ruleset && parseRuleset();
  }

  /** Whether the token after a ruleset's closing '}' may follow it. */
  protected boolean isExpectedTokenAfterDeclarationBlock() {
    IElementType type = getTokenType();
    return type == null || type == CssElementTypes.CSS_RBRACE || type == CssElementTypes.CSS_SEMICOLON ||
           type == CssElementTypes.CSS_ATKEYWORD || isRulesetStart();
  }

  protected void parseSelectorList() {
    PsiBuilder.Marker list = createCompositeElement();
    parseSelector();
    while (getTokenType() == CssElementTypes.CSS_COMMA) {
      addSingleToken();
      parseSelector();
    }
    list.done(CssElementTypes.CSS_SELECTOR_LIST);
  }

  protected void parseSelector() {
    PsiBuilder.Marker selector = createCompositeElement();
    if (SELECTORS_HIERARCHY_TOKENS.contains(getTokenType())) {
      addToken();
    }
    while (!isDone()) {
      int offset = myBuilder.getCurrentOffset();
      parseSimpleSelector();
      if (SELECTORS_HIERARCHY_TOKENS.contains(getTokenType())) {
        addToken();
      } else if (!isRulesetStart() || myBuilder.getCurrentOffset() == offset) {
        break;
      }
    }
    selector.done(CssStubElementTypes.CSS_SELECTOR);
  }

  protected void parseSimpleSelector() {
    PsiBuilder.Marker simpleSelector = createCompositeElement();
    boolean hasPrefix = false;
    if (isSimpleSelectorStart()) {
      addToken();
      hasPrefix = true;
    }
    parseSelectorSuffixList(hasPrefix);
    simpleSelector.done(CssStubElementTypes.CSS_SIMPLE_SELECTOR);
  }

  /** Classes, ids, pseudo-classes and attributes glued to a simple selector (the first may stand alone). */
  protected void parseSelectorSuffixList(boolean hasPrefix) {
    boolean first = !hasPrefix;
    while (!isDone() && (first || !hasWhitespaceBefore())) {
      if (!parseClass() && !parseIdSelector() && !parsePseudo() && !parseAttribute()) break;
      first = false;
    }
  }

  protected boolean parseClass() {
    if (getTokenType() != CssElementTypes.CSS_PERIOD) return false;
    PsiBuilder.Marker cssClass = createCompositeElement();
    addSingleToken();
    addIdentOrError();
    cssClass.done(CssStubElementTypes.CSS_CLASS);
    return true;
  }

  protected boolean parseIdSelector() {
    if (getTokenType() != CssElementTypes.CSS_HASH) return false;
    PsiBuilder.Marker idSelector = createCompositeElement();
    addSingleToken();
    idSelector.done(CssStubElementTypes.CSS_ID_SELECTOR);
    return true;
  }

  /** ":name", "::name" or ":name( … )". */
  protected boolean parsePseudo() {
    if (getTokenType() != CssElementTypes.CSS_COLON) return false;
    PsiBuilder.Marker pseudo = createCompositeElement();
    addSingleToken();
    if (getTokenType() == CssElementTypes.CSS_COLON) {
      addSingleToken();
    }
    if (!parsePseudoFunction()) {
      addIdentOrError();
    }
    pseudo.done(CssElementTypes.CSS_PSEUDO_CLASS);
    return true;
  }

  /** A pseudo-class with arguments: selectors for :not/:is/:where/:has, terms such as "2n+1" for the others. */
  protected boolean parsePseudoFunction() {
    if (getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN) return false;
    PsiBuilder.Marker function = createCompositeElement();
    String name = getTokenText() == null ? "" : getTokenText().toLowerCase(Locale.ROOT);
    addSingleToken();
    addLParenOrError();
    if (name.equals("not") || name.equals("is") || name.equals("where") || name.equals("has") || name.equals("matches") ||
        name.endsWith("-any")) {
      parseSelectorList();
    } else {
      while (!isDone() && getTokenType() != CssElementTypes.CSS_RPAREN && parsePseudoTerm());
    }
    addRParenOrError();
    function.done(CssElementTypes.CSS_FUNCTION);
    return true;
  }

  protected boolean parsePseudoTerm() {
    IElementType type = getTokenType();
    if (isIdent() || type == CssElementTypes.CSS_NUMBER || type == CssElementTypes.CSS_PLUS || type == CssElementTypes.CSS_MINUS ||
        type == CssElementTypes.CSS_STRING_TOKEN) {
      PsiBuilder.Marker term = createCompositeElement();
      addToken();
      term.done(CssElementTypes.CSS_TERM);
      return true;
    }
    return false;
  }

  private boolean parseAttribute() {
    if (getTokenType() != CssElementTypes.CSS_LBRACKET) return false;
    PsiBuilder.Marker attribute = createCompositeElement();
    addSingleToken();
    addIdentOrError();
    if (ATTRIBUTE_OPERATORS.contains(getTokenType()) || (getTokenType() != CssElementTypes.CSS_RBRACKET && lookAhead(1) == CssElementTypes.CSS_EQ)) {
      while (!isDone() && getTokenType() != CssElementTypes.CSS_EQ && getTokenType() != CssElementTypes.CSS_RBRACKET) addSingleToken();
      if (getTokenType() == CssElementTypes.CSS_EQ) addSingleToken();
      if (!parseCssString() && !addIdentOrError()) {
        advanceUntil(CssElementTypes.CSS_RBRACKET, CssElementTypes.CSS_LBRACE);
      }
      if (isIdent()) addSingleToken(); // the "i" or "s" flag
    }
    addTokenOrError(CssElementTypes.CSS_RBRACKET, "']'");
    attribute.done(CssElementTypes.CSS_ATTRIBUTE);
    return true;
  }

  // ---- declaration blocks and declarations

  /** "{ … }" holding declarations, nested rulesets and at-rules; false when no '{' is here. */
  protected boolean parseDeclarationBlock() {
    if (getTokenType() != CssElementTypes.CSS_LBRACE) return false;
    PsiBuilder.Marker block = createCompositeElement();
    addSingleToken();
    while (!isDone() && getTokenType() != CssElementTypes.CSS_RBRACE) {
      if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
        addSingleToken();
        continue;
      }
      myBlockSeen = false;
      int offset = myBuilder.getCurrentOffset();
      if (!parseSingleDeclarationInBlock(false, false, true, CssElementTypes.CSS_DECLARATION) ||
          myBuilder.getCurrentOffset() == offset) {
        skipUnexpectedToken();
        continue;
      }
      if (getTokenType() == CssElementTypes.CSS_SEMICOLON) {
        addSingleToken();
      } else if (getTokenType() != CssElementTypes.CSS_RBRACE && !isDone() && isSemicolonRequired()) {
        createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
      }
    }
    addTokenOrError(CssElementTypes.CSS_RBRACE, "'}'");
    block.done(CssElementTypes.CSS_DECLARATION_BLOCK);
    return true;
  }

  /** Whether a ';' must follow the item just parsed in a block (not after one that ended with a block). */
  protected boolean isSemicolonRequired() {
    return !myBlockSeen;
  }

  /** One item of a declaration block: an at-rule, a nested ruleset or a declaration "name: value". */
  protected boolean parseSingleDeclarationInBlock(boolean withPageMarginRules, boolean inlineCss, boolean requirePropertyValue,
                                                  @NotNull IElementType elementType) {
    if (!inlineCss && getTokenType() == CssElementTypes.CSS_ATKEYWORD && !(withPageMarginRules && lookAhead(1) != CssElementTypes.CSS_LBRACE)) {
      return parseAtRule();
    }
    if (!inlineCss && !myIsMediaFeature && tryToParseRuleset()) {
      myBlockSeen = true;
      return true;
    }
    if (!isIdent()) return false;

    PsiBuilder.Marker declaration = createCompositeElement();
    parsePropertyOfDeclaration();
    if (getTokenType() == CssElementTypes.CSS_COLON) {
      addSingleToken();
      if (!parseTermList(true) && requirePropertyValue) {
        createErrorElement(CssBundle.message("parsing.error.term.expected"));
      }
      if (getTokenType() == CssElementTypes.CSS_IMPORTANT) {
        addSingleToken();
      }
      if (getTokenType() == CssElementTypes.CSS_LBRACE && !shouldIgnoreLbraceAfterDeclaration()) {
        createErrorElement(CssBundle.message("parsing.error.semicolon.expected"));
      }
    } else {
      createErrorElement(CssBundle.message("parsing.error.colon.expected"));
    }
    declaration.done(elementType);
    return true;
  }

  /** Whether a '{' right after a declaration's value is left to the next item rather than reported. */
  protected boolean shouldIgnoreLbraceAfterDeclaration() {
    return false;
  }

  protected void parsePropertyOfDeclaration() {
    addIdentOrError();
  }

  // ---- terms

  protected boolean parseTermList(boolean strict) {
    return parseTermList(strict, false, null);
  }

  /**
   * Terms separated by blanks, ',' or '/', up to [separator] (when given), ';', '}', ')', ']' or
   * "!important"; false when not one term is there.
   */
  protected boolean parseTermList(boolean strict, boolean nameValuePairSyntax, @Nullable IElementType separator) {
    PsiBuilder.Marker list = createCompositeElement();
    boolean any = false;
    while (!isDone() && getTokenType() != separator) {
      if (any && TERM_LIST_SEPARATORS.contains(getTokenType())) {
        addSingleToken();
        continue;
      }
      int offset = myBuilder.getCurrentOffset();
      if (!_parseTerm(strict, nameValuePairSyntax) || myBuilder.getCurrentOffset() == offset) break;
      any = true;
    }
    if (any) {
      list.done(CssElementTypes.CSS_TERM_LIST);
    } else {
      list.drop();
    }
    return any;
  }

  /** One term of a value: a number, a name, a color, a string, a url, a function call or "[names]". */
  protected boolean _parseTerm(boolean strict, boolean nameValuePairSyntax) {
    IElementType type = getTokenType();
    if (type == CssElementTypes.CSS_FUNCTION_TOKEN) {
      return parseFunction(strict);
    }
    if (type == CssElementTypes.CSS_STRING_TOKEN) {
      return parseCssString();
    }
    PsiBuilder.Marker term = createCompositeElement();
    if ((type == CssElementTypes.CSS_MINUS || type == CssElementTypes.CSS_PLUS) && lookAhead(1) == CssElementTypes.CSS_NUMBER) {
      addSingleToken();
      addSingleToken();
    } else if (type == CssElementTypes.CSS_NUMBER || type == CssElementTypes.CSS_HASH || type == CssElementTypes.CSS_URL ||
               type == CssElementTypes.CSS_PERCENT) {
      addSingleToken();
    } else if (isIdent()) {
      addToken();
    } else if (type == CssElementTypes.CSS_LBRACKET) {
      addSingleToken();
      while (!isDone() && isIdent()) addToken();
      addTokenOrError(CssElementTypes.CSS_RBRACKET, "']'");
    } else {
      term.drop();
      return false;
    }
    term.done(CssElementTypes.CSS_TERM);
    return true;
  }

  protected @NotNull CssMathParser getMathParser() {
    if (myMathParser == null) myMathParser = new CssMathParser(this);
    return myMathParser;
  }

  /** A string token as a string node. */
  protected boolean parseCssString() {
    if (getTokenType() != CssElementTypes.CSS_STRING_TOKEN) return false;
    PsiBuilder.Marker string = createCompositeElement();
    addSingleToken();
    string.done(CssElementTypes.CSS_STRING);
    return true;
  }

  /** What stands inside "url( … )": a bare url or a string. */
  protected boolean parseUriContent() {
    if (getTokenType() == CssElementTypes.CSS_URL) {
      addSingleToken();
      return true;
    }
    return parseCssString();
  }

  /**
   * A call "name( … )": url() takes its url, calc() and its kin a math expression, the others a
   * term list parsed with [strict].
   */
  protected boolean parseFunction(boolean strict) {
    if (getTokenType() != CssElementTypes.CSS_FUNCTION_TOKEN) return false;
    PsiBuilder.Marker function = createCompositeElement();
    String name = getTokenText() == null ? "" : getTokenText().toLowerCase(Locale.ROOT);
    addSingleToken();
    if (!addLParenOrError()) {
      function.done(CssElementTypes.CSS_FUNCTION);
      return true;
    }
    if (name.equals("url")) {
      if (!parseUriContent()) createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
    } else if (name.equals("calc") || name.endsWith("-calc") || name.equals("min") || name.equals("max") || name.equals("clamp")) {
      getMathParser().parse();
      while (getTokenType() == CssElementTypes.CSS_COMMA) {
        addSingleToken();
        if (!getMathParser().parse()) createErrorElement(CssBundle.message("parsing.error.expression.expected"));
      }
    } else {
      parseTermList(strict, false, null);
    }
    if (getTokenType() != CssElementTypes.CSS_RPAREN && !isDone()) {
      PsiBuilder.Marker error = createCompositeElement();
      advanceUntil(CssElementTypes.CSS_RPAREN, CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_LBRACE, CssElementTypes.CSS_RBRACE);
      error.error(CssBundle.message("parsing.error.closing.parenthesis.expected"));
    }
    if (getTokenType() == CssElementTypes.CSS_RPAREN) addSingleToken();
    function.done(CssElementTypes.CSS_FUNCTION);
    return true;
  }

  protected @NotNull IElementType getStylesheetElementType() {
    return CssElementTypes.CSS_STYLESHEET;
  }

  protected @NotNull IElementType getStylesheetLazyElementType() {
    return CssElementTypes.CSS_LAZY_STYLESHEET;
  }
}
