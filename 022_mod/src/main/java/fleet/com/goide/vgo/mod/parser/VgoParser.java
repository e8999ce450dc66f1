/*
 * Parses module-file tokens (module, go, toolchain, require, replace, exclude, retract, use and
 * godebug directives) into a PSI tree by recursive descent, with one method per grammar rule or
 * sub-rule, all sharing one PsiBuilder and a level l raised by one per call. parseLight opens the
 * root marker and calls modFile, which loops over top-level statements; each statement dispatches
 * on its keyword to a directive that takes either one spec or a parenthesised block of
 * line-separated specs. Rules bracket their work with enter_section_ and exit_section_. Once a
 * rule's first element matches it is pinned, so it returns true and keeps its node even when later
 * parts are missing.
 */
package fleet.com.goide.vgo.mod.parser;

import fleet.com.goide.vgo.mod.psi.VgoTypes;
import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.LightPsiParser;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.PsiBuilder.Marker;
import fleet.com.intellij.lang.PsiParser;
import fleet.com.intellij.psi.tree.IElementType;

import static fleet.com.goide.vgo.mod.parser.VgoParserUtil.*;
import static fleet.com.goide.vgo.mod.psi.VgoTypes.*;

/**
 * Implements both parser interfaces, but only the light entry point does any work; the
 * node-returning parse refuses to run.
 */
public class VgoParser implements PsiParser, LightPsiParser {
  @Override
  public ASTNode parse(IElementType t, PsiBuilder b) {
    // Callers must go through parseLight, because this overload never builds a tree and always
    // throws.
    throw new IllegalStateException("Use parseLight instead");
  }

  @Override
  public void parseLight(IElementType t, PsiBuilder b) {
    // The builder returned by adapt_builder_ replaces the one passed in, and every later call in
    // this method uses it.
    b = VgoParserUtil.adapt_builder_(t, b, this, null);
    // The root marker is opened at level 0 and wraps everything that modFile consumes.
    Marker m = VgoParserUtil.enter_section_(b, 0, _COLLAPSE_, null);
    // parse_root_ is protected and non-static, so a subclass can change the root rule while
    // keeping this framing.
    boolean r = parse_root_(t, b);
    // Closes the root marker as type t with pinned set to true, so the root node is kept whatever
    // parse_root_ returned; modFile always returns true anyway.
    VgoParserUtil.exit_section_(b, 0, m, t, r, true, VgoParserUtil.TRUE_CONDITION);
  }

  protected boolean parse_root_(IElementType t, PsiBuilder b) {
    return parse_root_(t, b, 0);
  }

  /**
   * The top level runs at 0 and modFile at 1. Every rule passes l + 1 to its children, which is
   * the depth that recursion_guard_ checks.
   */
  static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
    return modFile(b, l + 1);
  }

  /* ********************************************************** */
  // moduleDirective | requireDirective | goVersionDirective | toolchainDirective |
  //                          useDirective | replaceDirective | excludeDirective | retractDirective |
  //                          goDebugDirective
  static boolean directive(PsiBuilder b, int l) {
    // recursion_guard_ opens nearly every rule here. When it refuses, the rule returns false
    // before touching the builder.
    if (!VgoParserUtil.recursion_guard_(b, l, "directive")) return false;
    boolean r;
    // Alternatives are tried in order until one succeeds. Each directive method first checks
    // nextTokenIs on its own keyword and returns false without a marker otherwise, and the
    // keywords are distinct, so at most one alternative can match. Example: on REPLACE,
    // moduleDirective, requireDirective, goVersionDirective, toolchainDirective and useDirective
    // each fail their keyword check, and replaceDirective takes the line. A matched directive is
    // pinned and returns true even when it is incomplete, so no later alternative is tried after
    // it.
    r = moduleDirective(b, l + 1);
    if (!r) r = requireDirective(b, l + 1);
    if (!r) r = goVersionDirective(b, l + 1);
    if (!r) r = toolchainDirective(b, l + 1);
    if (!r) r = useDirective(b, l + 1);
    if (!r) r = replaceDirective(b, l + 1);
    if (!r) r = excludeDirective(b, l + 1);
    if (!r) r = retractDirective(b, l + 1);
    if (!r) r = goDebugDirective(b, l + 1);
    return r;
  }

  /* ********************************************************** */
  // go|module|require|replace|exclude|retract|use|toolchain|godebug
  static boolean directiveKeyword(PsiBuilder b, int l) {
    // directiveKeyword is called only from negated sections (the spec lookaheads and the recovery
    // predicates). There it marks where a spec list or a skipped region has to stop.
    if (!VgoParserUtil.recursion_guard_(b, l, "directiveKeyword")) return false;
    boolean r;
    // consumeToken advances only on a match, so the chain stops at the first keyword that fits and
    // leaves the builder where it was if none does.
    r = VgoParserUtil.consumeToken(b, GO);
    if (!r) r = VgoParserUtil.consumeToken(b, MODULE);
    if (!r) r = VgoParserUtil.consumeToken(b, REQUIRE);
    if (!r) r = VgoParserUtil.consumeToken(b, REPLACE);
    if (!r) r = VgoParserUtil.consumeToken(b, EXCLUDE);
    if (!r) r = VgoParserUtil.consumeToken(b, RETRACT);
    if (!r) r = VgoParserUtil.consumeToken(b, USE);
    if (!r) r = VgoParserUtil.consumeToken(b, TOOLCHAIN);
    if (!r) r = VgoParserUtil.consumeToken(b, GODEBUG);
    return r;
  }

  /* ********************************************************** */
  // 'exclude'
  // (
  //     LPAREN LINE_BREAK? excludeSpecs? RPAREN |   // multiple excludes
  //     excludeSpec   // single exclude
  // )
  public static boolean excludeDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeDirective")) return false;
    // Checking the keyword before opening a marker makes a non-matching token cost one lookahead
    // and nothing else.
    if (!VgoParserUtil.nextTokenIs(b, EXCLUDE)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, EXCLUDE_DIRECTIVE, null);
    // consumeToken here and in similar spots is not written with the VgoParserUtil prefix; it
    // resolves through the same static import.
    r = consumeToken(b, EXCLUDE);
    // p records that the keyword was consumed, and from then on the rule is pinned.
    p = r;
    r = r && excludeDirective_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    // Returns true whenever the keyword matched, even if nothing valid followed. Example: for
    // "exclude" alone on a line, EXCLUDE is consumed (p = true) and excludeDirective_1 fails on
    // LINE_BREAK. exit_section_ then gets r = false and p = true, and the EXCLUDE_DIRECTIVE node
    // is still produced, carrying an error.
    return r || p;
  }

  // LPAREN LINE_BREAK? excludeSpecs? RPAREN |   // multiple excludes
  //     excludeSpec
  private static boolean excludeDirective_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeDirective_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // The block form is tried first. It is pinned on LPAREN, and without an LPAREN it fails
    // without consuming anything, so the single-spec form gets the untouched input.
    r = excludeDirective_1_0(b, l + 1);
    if (!r) r = excludeSpec(b, l + 1);
    // A plain marker closed with r = false rolls back whatever the failed attempt consumed, so the
    // caller sees the position it started from.
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // LPAREN LINE_BREAK? excludeSpecs? RPAREN
  private static boolean excludeDirective_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeDirective_1_0")) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_);
    // After LPAREN every later step is guarded by p rather than r. A block with a broken spec
    // therefore still goes on to look for its RPAREN.
    r = consumeToken(b, LPAREN);
    p = r;
    // report_error_ wraps the optional parts. Those parts always return true, so in practice only
    // a missing RPAREN leaves r false here.
    r = r && VgoParserUtil.report_error_(b, excludeDirective_1_0_1(b, l + 1));
    // The sub-call comes before "&& r" so that it runs even when an earlier step already failed.
    // If the order were swapped, one missing piece would stop the rest of the block from being
    // parsed.
    r = p && VgoParserUtil.report_error_(b, excludeDirective_1_0_2(b, l + 1)) && r;
    r = p && consumeToken(b, RPAREN) && r;
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LINE_BREAK?
  private static boolean excludeDirective_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeDirective_1_0_1")) return false;
    // The optional line break after LPAREN lets the first spec begin on the next line. Its result
    // is ignored and the method always succeeds.
    lineBreak(b, l + 1);
    return true;
  }

  // excludeSpecs?
  private static boolean excludeDirective_1_0_2(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeDirective_1_0_2")) return false;
    // An empty block, LPAREN straight followed by RPAREN, parses without error because the specs
    // list is optional.
    excludeSpecs(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN) moduleSpec
  static boolean excludeSpec(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeSpec")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // excludeSpec_0 consumes nothing and succeeds only when the next token is neither a directive
    // keyword nor RPAREN. p comes from this test, so any other token here pins a spec even if
    // moduleSpec then fails.
    r = excludeSpec_0(b, l + 1);
    p = r;
    r = r && moduleSpec(b, l + 1);
    // On failure, skipUntilLineBreak is the recovery condition. Skipping stops at the next line
    // break, so one bad entry does not swallow the next line.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  // !(directiveKeyword | RPAREN)
  private static boolean excludeSpec_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeSpec_0")) return false;
    boolean r;
    // A _NOT_ section inverts the inner result. It is used here as a lookahead, not to consume the
    // keyword or parenthesis it tests for.
    Marker m = enter_section_(b, l, _NOT_);
    r = !excludeSpec_0_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN
  private static boolean excludeSpec_0_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeSpec_0_0")) return false;
    boolean r;
    // Either a directive keyword or RPAREN ends the current list, so the negation above rejects
    // both.
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    return r;
  }

  /* ********************************************************** */
  // excludeSpec (lineBreak excludeSpec)* lineBreak
  static boolean excludeSpecs(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeSpecs")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // p is set only by the first spec. If the first entry is already a directive keyword or
    // RPAREN, the whole list fails and the optional wrapper above accepts its absence.
    r = excludeSpec(b, l + 1);
    p = r;
    r = r && report_error_(b, excludeSpecs_1(b, l + 1));
    // The closing lineBreak is required, so every entry line ends with a newline, the last one
    // included. Example: for "(", LB, "a v1", LB, "b v2", LB, ")", the LPAREN step eats the first
    // LB and excludeSpec takes "a v1". The loop takes LB and "b v2". Its next try eats LB, but
    // excludeSpec fails at RPAREN, so that iteration is rolled back. This line then eats the final
    // LB, and the caller consumes RPAREN.
    r = p && lineBreak(b, l + 1) && r;
    // If the list breaks off, skipping goes on until a directive keyword, RPAREN or RBRACK, so the
    // enclosing block can still find its closing parenthesis.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilNextDirectiveOrClosingBracket);
    return r || p;
  }

  // (lineBreak excludeSpec)*
  private static boolean excludeSpecs_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeSpecs_1")) return false;
    while (true) {
      // c is the position before each attempt. empty_element_parsed_guard_ ends the loop when an
      // iteration succeeded without advancing, which would otherwise repeat forever.
      int c = current_position_(b);
      if (!excludeSpecs_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "excludeSpecs_1", c)) break;
    }
    // Zero repetitions are valid, so the loop reports success regardless of how many iterations
    // matched.
    return true;
  }

  // lineBreak excludeSpec
  private static boolean excludeSpecs_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "excludeSpecs_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The line break and the following spec must both match. Otherwise the plain marker rolls back
    // the line break, leaving it for the trailing lineBreak in excludeSpecs.
    r = lineBreak(b, l + 1);
    r = r && excludeSpec(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // GODEBUG (LPAREN LINE_BREAK? keyValues? RPAREN | keyValue)
  public static boolean goDebugDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goDebugDirective")) return false;
    // godebug directives follow the same keyword-pinned pattern as exclude, but their entries are
    // key/value pairs rather than module specs.
    if (!VgoParserUtil.nextTokenIs(b, GODEBUG)) return false;
    boolean r, p;
    // The marker becomes a GO_DEBUG_DIRECTIVE node once the GODEBUG keyword is consumed, even if
    // no pair follows.
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, GO_DEBUG_DIRECTIVE, null);
    r = consumeToken(b, GODEBUG);
    p = r;
    r = r && goDebugDirective_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LPAREN LINE_BREAK? keyValues? RPAREN | keyValue
  private static boolean goDebugDirective_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goDebugDirective_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // The block form is tried first; without an LPAREN the single form reads one key/value pair on
    // the same line.
    r = goDebugDirective_1_0(b, l + 1);
    if (!r) r = keyValue(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // LPAREN LINE_BREAK? keyValues? RPAREN
  private static boolean goDebugDirective_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goDebugDirective_1_0")) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_);
    r = consumeToken(b, LPAREN);
    p = r;
    // As in the other blocks, the optional line break and the optional pair list always succeed,
    // so only a missing RPAREN makes this section incomplete.
    r = r && VgoParserUtil.report_error_(b, goDebugDirective_1_0_1(b, l + 1));
    r = p && VgoParserUtil.report_error_(b, goDebugDirective_1_0_2(b, l + 1)) && r;
    r = p && consumeToken(b, RPAREN) && r;
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LINE_BREAK?
  private static boolean goDebugDirective_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goDebugDirective_1_0_1")) return false;
    lineBreak(b, l + 1);
    return true;
  }

  // keyValues?
  private static boolean goDebugDirective_1_0_2(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goDebugDirective_1_0_2")) return false;
    // keyValues needs at least one pair, so an empty godebug block reaches RPAREN through this
    // optional wrapper.
    keyValues(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // GO_VERSION
  static boolean goVersion(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goVersion")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_);
    // Exactly one GO_VERSION token is accepted; the go directive has no block form.
    r = consumeToken(b, GO_VERSION);
    // This section is not pinned, so a missing version makes goVersion fail, and
    // skipUntilLineBreak is its recovery condition up to the end of the line.
    exit_section_(b, l, m, r, false, VgoParser::skipUntilLineBreak);
    return r;
  }

  /* ********************************************************** */
  // 'go' goVersion
  public static boolean goVersionDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "goVersionDirective")) return false;
    // The GO keyword alone pins the directive. Example: for "go" followed by a line break, GO is
    // consumed, goVersion fails, and the method still returns true with a GO_VERSION_DIRECTIVE
    // node that carries an error.
    if (!VgoParserUtil.nextTokenIs(b, GO)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, GO_VERSION_DIRECTIVE, null);
    r = consumeToken(b, GO);
    p = r;
    r = r && goVersion(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // STRING | RAW_STRING | IDENTIFIER
  static boolean identifierOrString(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "identifierOrString")) return false;
    boolean r;
    // The three token types are mutually exclusive, so the order only affects how many lookups a
    // miss costs.
    r = consumeToken(b, STRING);
    if (!r) r = consumeToken(b, RAW_STRING);
    if (!r) r = consumeToken(b, IDENTIFIER);
    return r;
  }

  /* ********************************************************** */
  // DEFAULT | IDENTIFIER
  public static boolean key(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "key")) return false;
    // The "<key>" label names this rule when the expected-token check fails. A token other than
    // DEFAULT or IDENTIFIER returns false before any marker is opened.
    if (!nextTokenIs(b, "<key>", DEFAULT, IDENTIFIER)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, KEY, "<key>");
    // DEFAULT is accepted as a key, so the keyword-like token for "default" can also appear on the
    // left of EQ.
    r = consumeToken(b, DEFAULT);
    if (!r) r = consumeToken(b, IDENTIFIER);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN) key nws EQ nws value
  public static boolean keyValue(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "keyValue")) return false;
    boolean r, p;
    // Opens the KEY_VALUE node, which is created for any entry that passes the lookahead below,
    // even a malformed one.
    Marker m = enter_section_(b, l, _NONE_, KEY_VALUE, "<key value>");
    // keyValue_0 consumes nothing, so pinning on it means that any token other than a directive
    // keyword or RPAREN starts a pair.
    r = keyValue_0(b, l + 1);
    p = r;
    // Each part after the pin is guarded by p and wrapped in report_error_, so a missing key or EQ
    // is reported and parsing still goes on to the value. Example: for DEFAULT EQ IDENTIFIER, the
    // lookahead passes, key takes DEFAULT, the first nws check runs, EQ is consumed, the second
    // nws check runs and value takes IDENTIFIER.
    r = r && VgoParserUtil.report_error_(b, key(b, l + 1));
    // The nws checks sit on both sides of EQ, so whatever isNotWhiteSpace tests is applied to the
    // gap before and after the equals sign.
    r = p && VgoParserUtil.report_error_(b, nws(b, l + 1)) && r;
    r = p && VgoParserUtil.report_error_(b, consumeToken(b, EQ)) && r;
    r = p && VgoParserUtil.report_error_(b, nws(b, l + 1)) && r;
    r = p && value(b, l + 1) && r;
    // If the pair is incomplete, skipUntilLineBreak is the recovery condition. Skipping stops
    // before the line break that separates this pair from the next.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  // !(directiveKeyword | RPAREN)
  private static boolean keyValue_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "keyValue_0")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !keyValue_0_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN
  private static boolean keyValue_0_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "keyValue_0_0")) return false;
    boolean r;
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    return r;
  }

  /* ********************************************************** */
  // keyValue (lineBreak keyValue)* lineBreak
  static boolean keyValues(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "keyValues")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // Mirrors excludeSpecs: one pair, then zero or more "line break, pair" repetitions, then a
    // required line break before RPAREN.
    r = keyValue(b, l + 1);
    p = r;
    r = r && report_error_(b, keyValues_1(b, l + 1));
    r = p && lineBreak(b, l + 1) && r;
    // The recovery condition also stops at RBRACK as well as at RPAREN and directive keywords.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilNextDirectiveOrClosingBracket);
    return r || p;
  }

  // (lineBreak keyValue)*
  private static boolean keyValues_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "keyValues_1")) return false;
    while (true) {
      int c = current_position_(b);
      // The loop stops at the first "line break, pair" that does not match, or when an iteration
      // made no progress.
      if (!keyValues_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "keyValues_1", c)) break;
    }
    return true;
  }

  // lineBreak keyValue
  private static boolean keyValues_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "keyValues_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // When the token after the line break is RPAREN, keyValue fails its lookahead and this marker
    // rolls the line break back for the closing lineBreak in keyValues.
    r = lineBreak(b, l + 1);
    r = r && keyValue(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // LINE_BREAK
  static boolean lineBreak(PsiBuilder b, int l) {
    // No guard and no marker: this consumes one LINE_BREAK token or nothing. The specs lists and
    // the skip predicates both rely on that.
    return VgoParserUtil.consumeToken(b, LINE_BREAK);
  }

  /* ********************************************************** */
  // lineBreak | <<eof>>
  static boolean lineBreakOrEof(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "lineBreakOrEof")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // End of input is accepted in place of a line break, so a final directive does not need a
    // trailing newline.
    r = lineBreak(b, l + 1);
    if (!r) r = eof(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // topLevelStatement*
  static boolean modFile(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "modFile")) return false;
    // topLevelStatement returns false only at end of input, because any other token pins it. The
    // loop therefore runs until eof, or until the guard sees an iteration that made no progress.
    while (true) {
      int c = current_position_(b);
      if (!topLevelStatement(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "modFile", c)) break;
    }
    // Always succeeds. An empty file yields just the root node.
    return true;
  }

  /* ********************************************************** */
  // 'module' moduleIdentifier
  public static boolean moduleDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleDirective")) return false;
    if (!VgoParserUtil.nextTokenIs(b, MODULE)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, MODULE_DIRECTIVE, null);
    r = consumeToken(b, MODULE);
    p = r;
    // Unlike the list directives, module takes a single identifier with no block form. A missing
    // identifier leaves a pinned MODULE_DIRECTIVE with an error.
    r = r && moduleIdentifier(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // identifierOrString
  static boolean moduleIdentifier(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleIdentifier")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_);
    // The module name may be a bare identifier, a quoted string or a raw string.
    r = identifierOrString(b, l + 1);
    // The section is not pinned, so a missing name fails and skipUntilLineBreak is the recovery
    // condition for the rest of the line.
    exit_section_(b, l, m, r, false, VgoParser::skipUntilLineBreak);
    return r;
  }

  /* ********************************************************** */
  // identifierOrString (identifierOrString | <<reportNoModuleVersion>>)
  public static boolean moduleSpec(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleSpec")) return false;
    boolean r, p;
    // The _COLLAPSE_ frame and the "<module spec>" label apply to the MODULE_SPEC node that wraps
    // the path and its version.
    Marker m = enter_section_(b, l, _COLLAPSE_, MODULE_SPEC, "<module spec>");
    r = identifierOrString(b, l + 1);
    p = r;
    // Pinned on the path: once a path token is read, the spec counts as started, and moduleSpec_1
    // settles what comes next.
    r = r && moduleSpec_1(b, l + 1);
    // The hook is registered before exit_section_ closes the marker. COMMENTS_AFTER_MODULE_SPEC
    // then acts as the right-edge binder of this MODULE_SPEC node, which decides which trailing
    // comments fall inside it.
    register_hook_(b, RIGHT_BINDER, COMMENTS_AFTER_MODULE_SPEC);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // identifierOrString | <<reportNoModuleVersion>>
  private static boolean moduleSpec_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleSpec_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    r = identifierOrString(b, l + 1);
    // If no version token follows the path, reportNoModuleVersion runs instead, and its result
    // decides whether the spec counts as complete.
    if (!r) r = VgoParserUtil.reportNoModuleVersion(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // moduleSpecWithoutVersion | moduleSpec
  static boolean moduleSpecWithOrWithoutVersion(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleSpecWithOrWithoutVersion")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_);
    // The versionless form is tried first because its lookahead rejects any input that has a
    // version. Example: "a v1" fails there, is rolled back, and moduleSpec takes both tokens. "a"
    // alone matches here, so it never reaches moduleSpec's missing-version branch.
    r = moduleSpecWithoutVersion(b, l + 1);
    if (!r) r = moduleSpec(b, l + 1);
    // The recovery condition is replacementRecovery, which stops at a line break or the replace
    // operator. A broken left side therefore still leaves "=>" for replacement to find.
    exit_section_(b, l, m, r, false, VgoParser::replacementRecovery);
    return r;
  }

  /* ********************************************************** */
  // identifierOrString !(identifierOrString)
  public static boolean moduleSpecWithoutVersion(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleSpecWithoutVersion")) return false;
    boolean r;
    // This rule also builds a MODULE_SPEC node, under its own label, so specs with and without a
    // version share one element type.
    Marker m = enter_section_(b, l, _NONE_, MODULE_SPEC, "<module spec without version>");
    r = identifierOrString(b, l + 1);
    // The second step is a negated lookahead. It succeeds only when no further identifier or
    // string follows, and it consumes nothing.
    r = r && moduleSpecWithoutVersion_1(b, l + 1);
    // Not pinned: when a version does follow, the whole rule fails and the marker rolls back the
    // path token, so the caller can retry it as a versioned spec.
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // !(identifierOrString)
  private static boolean moduleSpecWithoutVersion_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleSpecWithoutVersion_1")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !moduleSpecWithoutVersion_1_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // (identifierOrString)
  private static boolean moduleSpecWithoutVersion_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "moduleSpecWithoutVersion_1_0")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // The extra marker around the single call only groups it; the _NOT_ section above is what
    // inverts the result.
    r = identifierOrString(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // <<isNotWhiteSpace>>
  static boolean nws(PsiBuilder b, int l) {
    // nws is called with l, and the level is raised here rather than by the callers in keyValue.
    return VgoParserUtil.isNotWhiteSpace(b, l + 1);
  }

  /* ********************************************************** */
  // 'replace' (
  //      LPAREN LINE_BREAK? replaceSpecs? RPAREN |   // multiple replacements
  //      replaceSpec   // single replacement
  // )
  public static boolean replaceDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceDirective")) return false;
    // The replace directive follows the same keyword-pinned, block-or-single layout as exclude and
    // require.
    if (!VgoParserUtil.nextTokenIs(b, REPLACE)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, REPLACE_DIRECTIVE, null);
    r = consumeToken(b, REPLACE);
    p = r;
    r = r && replaceDirective_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LPAREN LINE_BREAK? replaceSpecs? RPAREN |   // multiple replacements
  //      replaceSpec
  private static boolean replaceDirective_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceDirective_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // The block form is pinned on LPAREN, so the single replacement is tried only when the keyword
    // is not followed by LPAREN.
    r = replaceDirective_1_0(b, l + 1);
    if (!r) r = replaceSpec(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // LPAREN LINE_BREAK? replaceSpecs? RPAREN
  private static boolean replaceDirective_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceDirective_1_0")) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_);
    r = consumeToken(b, LPAREN);
    p = r;
    // After LPAREN, each optional part and the RPAREN are tried in turn, whatever happened before,
    // so a block with a bad line still closes properly.
    r = r && VgoParserUtil.report_error_(b, replaceDirective_1_0_1(b, l + 1));
    r = p && VgoParserUtil.report_error_(b, replaceDirective_1_0_2(b, l + 1)) && r;
    r = p && consumeToken(b, RPAREN) && r;
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LINE_BREAK?
  private static boolean replaceDirective_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceDirective_1_0_1")) return false;
    lineBreak(b, l + 1);
    return true;
  }

  // replaceSpecs?
  private static boolean replaceDirective_1_0_2(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceDirective_1_0_2")) return false;
    // replaceSpecs needs at least one entry, and this wrapper lets a replace block be empty.
    replaceSpecs(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN) replacement
  static boolean replaceSpec(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceSpec")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // The lookahead keeps a directive keyword or the block's RPAREN from being read as the start
    // of a replacement.
    r = replaceSpec_0(b, l + 1);
    p = r;
    r = r && replacement(b, l + 1);
    // A failed replacement skips to the end of its line, which protects the following line break
    // the list uses as a separator.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  // !(directiveKeyword | RPAREN)
  private static boolean replaceSpec_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceSpec_0")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !replaceSpec_0_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN
  private static boolean replaceSpec_0_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceSpec_0_0")) return false;
    boolean r;
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    return r;
  }

  /* ********************************************************** */
  // replaceSpec (lineBreak replaceSpec)* lineBreak
  static boolean replaceSpecs(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceSpecs")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // Same list shape as the other directives: one spec, repeated "line break, spec", then a
    // required final line break.
    r = replaceSpec(b, l + 1);
    p = r;
    r = r && report_error_(b, replaceSpecs_1(b, l + 1));
    r = p && lineBreak(b, l + 1) && r;
    // When a replacement list breaks off, skipping stops at the next directive keyword, RPAREN or
    // RBRACK.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilNextDirectiveOrClosingBracket);
    return r || p;
  }

  // (lineBreak replaceSpec)*
  private static boolean replaceSpecs_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceSpecs_1")) return false;
    while (true) {
      int c = current_position_(b);
      // Ends at the first pair of tokens that is not "line break, replacement", or when an
      // iteration made no progress.
      if (!replaceSpecs_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "replaceSpecs_1", c)) break;
    }
    return true;
  }

  // lineBreak replaceSpec
  private static boolean replaceSpecs_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replaceSpecs_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // If the line break is followed by RPAREN, replaceSpec fails and this marker restores the line
    // break for replaceSpecs' closing lineBreak.
    r = lineBreak(b, l + 1);
    r = r && replaceSpec(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // moduleSpecWithOrWithoutVersion REPLACE_OPERATOR moduleSpecWithOrWithoutVersion
  public static boolean replacement(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replacement")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, REPLACEMENT, "<replacement>");
    // The left side pins the replacement: once it is read, a REPLACEMENT node is produced even if
    // "=>" or the right side is missing. Example: "old v1 => ./new" gives a versioned left spec,
    // the operator, and a versionless right spec.
    r = moduleSpecWithOrWithoutVersion(b, l + 1);
    p = r;
    // A missing operator is reported through report_error_, but because of p the right-hand side
    // is still parsed.
    r = r && report_error_(b, consumeToken(b, REPLACE_OPERATOR));
    r = p && moduleSpecWithOrWithoutVersion(b, l + 1) && r;
    // If the replacement is still incomplete, skipUntilLineBreak is the recovery condition up to
    // the end of the line.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  /* ********************************************************** */
  // !(lineBreak|REPLACE_OPERATOR)
  static boolean replacementRecovery(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replacementRecovery")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    // Returns true while the next token is neither a line break nor "=>". As the recovery
    // condition for each side of a replacement, it stops exactly at the separator or at the end of
    // the line.
    r = !replacementRecovery_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // lineBreak|REPLACE_OPERATOR
  private static boolean replacementRecovery_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "replacementRecovery_0")) return false;
    boolean r;
    r = lineBreak(b, l + 1);
    // REPLACE_OPERATOR is tested only after lineBreak, and only one of them can match a given
    // token.
    if (!r) r = consumeToken(b, REPLACE_OPERATOR);
    return r;
  }

  /* ********************************************************** */
  // 'require'
  // (
  //      LPAREN LINE_BREAK? requireSpecs? RPAREN |           // multiple requires
  //      requireSpec           // single require
  // )
  public static boolean requireDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireDirective")) return false;
    // require shares the exclude layout; the difference is that each entry is a full moduleSpec,
    // so a missing version goes to reportNoModuleVersion.
    if (!VgoParserUtil.nextTokenIs(b, REQUIRE)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, REQUIRE_DIRECTIVE, null);
    r = consumeToken(b, REQUIRE);
    p = r;
    r = r && requireDirective_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LPAREN LINE_BREAK? requireSpecs? RPAREN |           // multiple requires
  //      requireSpec
  private static boolean requireDirective_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireDirective_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // Block form first; a bare "require path version" line falls through to requireSpec.
    r = requireDirective_1_0(b, l + 1);
    if (!r) r = requireSpec(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // LPAREN LINE_BREAK? requireSpecs? RPAREN
  private static boolean requireDirective_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireDirective_1_0")) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_);
    r = consumeToken(b, LPAREN);
    p = r;
    r = r && VgoParserUtil.report_error_(b, requireDirective_1_0_1(b, l + 1));
    // Within a require block the steps after LPAREN are all guarded by p, so RPAREN is looked for
    // even after a malformed entry.
    r = p && VgoParserUtil.report_error_(b, requireDirective_1_0_2(b, l + 1)) && r;
    r = p && consumeToken(b, RPAREN) && r;
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LINE_BREAK?
  private static boolean requireDirective_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireDirective_1_0_1")) return false;
    lineBreak(b, l + 1);
    return true;
  }

  // requireSpecs?
  private static boolean requireDirective_1_0_2(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireDirective_1_0_2")) return false;
    // Because of this optional wrapper, "require ( )" with no entries is accepted.
    requireSpecs(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN) moduleSpec
  static boolean requireSpec(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireSpec")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // A zero-width lookahead pins the entry: any token other than a directive keyword or RPAREN
    // starts a require spec.
    r = requireSpec_0(b, l + 1);
    p = r;
    r = r && moduleSpec(b, l + 1);
    // A failed spec skips to the end of its line, leaving the line break for the list separator.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  // !(directiveKeyword | RPAREN)
  private static boolean requireSpec_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireSpec_0")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !requireSpec_0_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN
  private static boolean requireSpec_0_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireSpec_0_0")) return false;
    boolean r;
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    return r;
  }

  /* ********************************************************** */
  // requireSpec (lineBreak requireSpec)* lineBreak
  static boolean requireSpecs(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireSpecs")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // One entry, then repeated "line break, entry" pairs, then the required closing line break, as
    // in the other lists.
    r = requireSpec(b, l + 1);
    p = r;
    r = r && report_error_(b, requireSpecs_1(b, l + 1));
    r = p && lineBreak(b, l + 1) && r;
    // The recovery condition stops at directive keywords so that a broken require block does not
    // consume the next directive.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilNextDirectiveOrClosingBracket);
    return r || p;
  }

  // (lineBreak requireSpec)*
  private static boolean requireSpecs_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireSpecs_1")) return false;
    while (true) {
      int c = current_position_(b);
      // Each pass must advance the builder; the guard breaks out if an iteration succeeded without
      // consuming.
      if (!requireSpecs_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "requireSpecs_1", c)) break;
    }
    return true;
  }

  // lineBreak requireSpec
  private static boolean requireSpecs_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "requireSpecs_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = lineBreak(b, l + 1);
    // When the next line holds RPAREN, requireSpec fails and the line break is rolled back for the
    // trailing lineBreak in requireSpecs.
    r = r && requireSpec(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // 'retract' (LPAREN LINE_BREAK? retractSpecs? RPAREN | retractSpec)
  public static boolean retractDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractDirective")) return false;
    // retract also pins on its keyword, but its entries are versions or version ranges rather than
    // module specs.
    if (!VgoParserUtil.nextTokenIs(b, RETRACT)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, RETRACT_DIRECTIVE, null);
    r = consumeToken(b, RETRACT);
    p = r;
    // With no LPAREN, a single retract entry follows on the same line.
    r = r && retractDirective_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LPAREN LINE_BREAK? retractSpecs? RPAREN | retractSpec
  private static boolean retractDirective_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractDirective_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    r = retractDirective_1_0(b, l + 1);
    if (!r) r = retractSpec(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // LPAREN LINE_BREAK? retractSpecs? RPAREN
  private static boolean retractDirective_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractDirective_1_0")) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_);
    r = consumeToken(b, LPAREN);
    p = r;
    r = r && VgoParserUtil.report_error_(b, retractDirective_1_0_1(b, l + 1));
    // Inside the block, the optional parts always succeed, so the section is left incomplete only
    // when RPAREN is missing.
    r = p && VgoParserUtil.report_error_(b, retractDirective_1_0_2(b, l + 1)) && r;
    r = p && consumeToken(b, RPAREN) && r;
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LINE_BREAK?
  private static boolean retractDirective_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractDirective_1_0_1")) return false;
    lineBreak(b, l + 1);
    return true;
  }

  // retractSpecs?
  private static boolean retractDirective_1_0_2(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractDirective_1_0_2")) return false;
    // An empty retract block is allowed because the specs list is optional here.
    retractSpecs(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN) (versionRange | identifierOrString)
  public static boolean retractSpec(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpec")) return false;
    boolean r, p;
    // Unlike the exclude, require and use entries, which open a _NONE_ section with no element
    // type, each retract entry becomes its own RETRACT_SPEC node.
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, RETRACT_SPEC, "<retract spec>");
    r = retractSpec_0(b, l + 1);
    p = r;
    // Pinned after a lookahead that consumes nothing: any token other than a directive keyword or
    // RPAREN is parsed as a retract entry.
    r = r && retractSpec_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  // !(directiveKeyword | RPAREN)
  private static boolean retractSpec_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpec_0")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b, l, _NOT_);
    r = !retractSpec_0_0(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN
  private static boolean retractSpec_0_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpec_0_0")) return false;
    boolean r;
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    return r;
  }

  // versionRange | identifierOrString
  private static boolean retractSpec_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpec_1")) return false;
    boolean r;
    // versionRange checks for LBRACK before opening a marker, so a bare version falls straight
    // through to identifierOrString. Example: "[v1.0.0, v1.0.5]" becomes a VERSION_RANGE, while
    // "v1.0.0" is a single token.
    r = versionRange(b, l + 1);
    if (!r) r = identifierOrString(b, l + 1);
    return r;
  }

  /* ********************************************************** */
  // retractSpec (lineBreak retractSpec)* lineBreak
  static boolean retractSpecs(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpecs")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // Shares the list shape of the other directives: the first entry, repeated "line break,
    // entry", then a required line break.
    r = retractSpec(b, l + 1);
    p = r;
    r = r && report_error_(b, retractSpecs_1(b, l + 1));
    r = p && lineBreak(b, l + 1) && r;
    // If the list breaks off, skipping stops at the next directive keyword, RPAREN or RBRACK.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilNextDirectiveOrClosingBracket);
    return r || p;
  }

  // (lineBreak retractSpec)*
  private static boolean retractSpecs_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpecs_1")) return false;
    while (true) {
      int c = current_position_(b);
      // Stops at the first "line break, entry" that does not match, or at an iteration that
      // consumed nothing.
      if (!retractSpecs_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "retractSpecs_1", c)) break;
    }
    return true;
  }

  // lineBreak retractSpec
  private static boolean retractSpecs_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "retractSpecs_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // If RPAREN follows the line break, retractSpec fails its lookahead and the line break is
    // handed back to retractSpecs.
    r = lineBreak(b, l + 1);
    r = r && retractSpec(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // !(lineBreak)
  static boolean skipUntilLineBreak(PsiBuilder b, int l) {
    // Used as a recovery condition, it returns true while the next token is not a LINE_BREAK.
    // Skipping therefore stops just before the line break, which the enclosing list still needs as
    // a separator.
    if (!VgoParserUtil.recursion_guard_(b, l, "skipUntilLineBreak")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !skipUntilLineBreak_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // (lineBreak)
  private static boolean skipUntilLineBreak_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "skipUntilLineBreak_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The inner marker is rolled back when no LINE_BREAK matched; the outer _NOT_ section inverts
    // the result.
    r = lineBreak(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // !(directiveKeyword | lineBreak)
  static boolean skipUntilLineBreakOrNextDirective(PsiBuilder b, int l) {
    // This is the recovery condition for top-level statements. Skipping stops at a line break or
    // at the start of the next directive, so a bad line cannot swallow the directive that follows
    // it.
    if (!VgoParserUtil.recursion_guard_(b, l, "skipUntilLineBreakOrNextDirective")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !skipUntilLineBreakOrNextDirective_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | lineBreak
  private static boolean skipUntilLineBreakOrNextDirective_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "skipUntilLineBreakOrNextDirective_0")) return false;
    boolean r;
    // The keyword check runs before the line break check; either one ends the skip.
    r = directiveKeyword(b, l + 1);
    if (!r) r = lineBreak(b, l + 1);
    return r;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN | RBRACK)
  static boolean skipUntilNextDirectiveOrClosingBracket(PsiBuilder b, int l) {
    // This is the recovery condition for the specs lists. It stops at a directive keyword, at
    // RPAREN (so the block can close) or at RBRACK.
    if (!VgoParserUtil.recursion_guard_(b, l, "skipUntilNextDirectiveOrClosingBracket")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !skipUntilNextDirectiveOrClosingBracket_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN | RBRACK
  private static boolean skipUntilNextDirectiveOrClosingBracket_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "skipUntilNextDirectiveOrClosingBracket_0")) return false;
    boolean r;
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    if (!r) r = consumeToken(b, RBRACK);
    return r;
  }

  /* ********************************************************** */
  // 'toolchain' toolchainVersion
  public static boolean toolchainDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "toolchainDirective")) return false;
    // toolchain takes one argument with no block form and is pinned on its keyword, like go.
    if (!VgoParserUtil.nextTokenIs(b, TOOLCHAIN)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, TOOLCHAIN_DIRECTIVE, null);
    r = consumeToken(b, TOOLCHAIN);
    p = r;
    // A missing or wrong argument is reported inside a TOOLCHAIN_DIRECTIVE node, since the keyword
    // already pinned it.
    r = r && toolchainVersion(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // DEFAULT | TOOLCHAIN_VERSION
  static boolean toolchainVersion(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "toolchainVersion")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_);
    // DEFAULT is accepted in place of a concrete TOOLCHAIN_VERSION token.
    r = consumeToken(b, DEFAULT);
    if (!r) r = consumeToken(b, TOOLCHAIN_VERSION);
    // Not pinned: with neither token present the rule fails, and skipUntilLineBreak is the
    // recovery condition up to the end of the line.
    exit_section_(b, l, m, r, false, VgoParser::skipUntilLineBreak);
    return r;
  }

  /* ********************************************************** */
  // !<<eof>> (lineBreak | directive lineBreakOrEof)
  static boolean topLevelStatement(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "topLevelStatement")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // topLevelStatement_0 consumes nothing and is false only at end of input. Pinning on it makes
    // every other token a statement, which is what keeps modFile's loop going.
    r = topLevelStatement_0(b, l + 1);
    p = r;
    r = r && topLevelStatement_1(b, l + 1);
    // When neither a blank line nor a directive matches, skipping stops at the next line break or
    // directive keyword. Example: a stray ")" at top level is skipped up to the end of its line,
    // and the loop continues on the next line.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreakOrNextDirective);
    return r || p;
  }

  // !<<eof>>
  private static boolean topLevelStatement_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "topLevelStatement_0")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !eof(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // lineBreak | directive lineBreakOrEof
  private static boolean topLevelStatement_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "topLevelStatement_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // A lone LINE_BREAK is a complete statement, so blank lines between directives parse without
    // error.
    r = lineBreak(b, l + 1);
    if (!r) r = topLevelStatement_1_1(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // directive lineBreakOrEof
  private static boolean topLevelStatement_1_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "topLevelStatement_1_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // The directive pins this sequence: a recognised directive stays in the tree even when it is
    // followed by extra tokens instead of a line break.
    r = directive(b, l + 1);
    p = r;
    // Requires the directive to end its line, or the input, before the next statement begins.
    r = r && lineBreakOrEof(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // 'use' (
  //      LPAREN LINE_BREAK? useSpecs? RPAREN |           // multiple uses
  //      useSpec           // single use
  // )
  public static boolean useDirective(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useDirective")) return false;
    // use follows the block-or-single layout, but each entry is a path with no version.
    if (!VgoParserUtil.nextTokenIs(b, USE)) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_, USE_DIRECTIVE, null);
    r = consumeToken(b, USE);
    p = r;
    r = r && useDirective_1(b, l + 1);
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LPAREN LINE_BREAK? useSpecs? RPAREN |           // multiple uses
  //      useSpec
  private static boolean useDirective_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useDirective_1")) return false;
    boolean r;
    Marker m = VgoParserUtil.enter_section_(b);
    // Block form first, pinned on LPAREN; otherwise a single path on the same line.
    r = useDirective_1_0(b, l + 1);
    if (!r) r = useSpec(b, l + 1);
    VgoParserUtil.exit_section_(b, m, null, r);
    return r;
  }

  // LPAREN LINE_BREAK? useSpecs? RPAREN
  private static boolean useDirective_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useDirective_1_0")) return false;
    boolean r, p;
    Marker m = VgoParserUtil.enter_section_(b, l, _NONE_);
    r = consumeToken(b, LPAREN);
    p = r;
    r = r && VgoParserUtil.report_error_(b, useDirective_1_0_1(b, l + 1));
    // As in the other blocks, RPAREN is still looked for after a bad entry because each step is
    // guarded by p.
    r = p && VgoParserUtil.report_error_(b, useDirective_1_0_2(b, l + 1)) && r;
    r = p && consumeToken(b, RPAREN) && r;
    VgoParserUtil.exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // LINE_BREAK?
  private static boolean useDirective_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useDirective_1_0_1")) return false;
    lineBreak(b, l + 1);
    return true;
  }

  // useSpecs?
  private static boolean useDirective_1_0_2(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useDirective_1_0_2")) return false;
    // The optional wrapper lets a use block be empty.
    useSpecs(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // !(directiveKeyword | RPAREN) moduleSpecWithoutVersion
  static boolean useSpec(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useSpec")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // The zero-width lookahead pins the entry, so a token other than a directive keyword or RPAREN
    // always yields a use entry, even a malformed one.
    r = useSpec_0(b, l + 1);
    p = r;
    // moduleSpecWithoutVersion rejects a path followed by a second identifier or string. Example:
    // "./dir v1" fails here, and the entry is left with an error.
    r = r && moduleSpecWithoutVersion(b, l + 1);
    // The recovery condition skips only to the end of the line, so the line break stays available
    // as the separator.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilLineBreak);
    return r || p;
  }

  // !(directiveKeyword | RPAREN)
  private static boolean useSpec_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useSpec_0")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !useSpec_0_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // directiveKeyword | RPAREN
  private static boolean useSpec_0_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useSpec_0_0")) return false;
    boolean r;
    r = directiveKeyword(b, l + 1);
    if (!r) r = consumeToken(b, RPAREN);
    return r;
  }

  /* ********************************************************** */
  // useSpec (lineBreak useSpec)* lineBreak
  static boolean useSpecs(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useSpecs")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // One entry, zero or more "line break, entry" pairs, then a required closing line break.
    r = useSpec(b, l + 1);
    p = r;
    r = r && report_error_(b, useSpecs_1(b, l + 1));
    r = p && lineBreak(b, l + 1) && r;
    // A broken use list skips ahead until a directive keyword, RPAREN or RBRACK.
    exit_section_(b, l, m, r, p, VgoParser::skipUntilNextDirectiveOrClosingBracket);
    return r || p;
  }

  // (lineBreak useSpec)*
  private static boolean useSpecs_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useSpecs_1")) return false;
    while (true) {
      int c = current_position_(b);
      // Each iteration must consume input; the guard stops the loop otherwise.
      if (!useSpecs_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "useSpecs_1", c)) break;
    }
    return true;
  }

  // lineBreak useSpec
  private static boolean useSpecs_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "useSpecs_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // When RPAREN follows the line break, useSpec fails and this marker returns the line break to
    // useSpecs.
    r = lineBreak(b, l + 1);
    r = r && useSpec(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // TOOLCHAIN_VERSION | IDENTIFIER
  public static boolean value(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "value")) return false;
    // The "<value>" label names this rule when the check fails. Tokens other than IDENTIFIER and
    // TOOLCHAIN_VERSION are rejected before any marker is opened.
    if (!nextTokenIs(b, "<value>", IDENTIFIER, TOOLCHAIN_VERSION)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, VALUE, "<value>");
    // The two token types are distinct, so trying TOOLCHAIN_VERSION first changes nothing about
    // which input matches.
    r = consumeToken(b, TOOLCHAIN_VERSION);
    if (!r) r = consumeToken(b, IDENTIFIER);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // LBRACK (identifierOrString (COMMA identifierOrString)*)? RBRACK
  public static boolean versionRange(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "versionRange")) return false;
    // Returns false without a marker unless the next token is LBRACK. That is what lets
    // retractSpec_1 fall back to a single version.
    if (!nextTokenIs(b, LBRACK)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, VERSION_RANGE, null);
    r = consumeToken(b, LBRACK);
    // The range is pinned on LBRACK, so a VERSION_RANGE node is produced even when the closing
    // bracket is missing.
    p = r;
    r = r && report_error_(b, versionRange_1(b, l + 1));
    // RBRACK is tried even if the contents failed, because the step is guarded by p rather than r.
    r = p && consumeToken(b, RBRACK) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (identifierOrString (COMMA identifierOrString)*)?
  private static boolean versionRange_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "versionRange_1")) return false;
    // The contents are optional, so "[]" parses as an empty range.
    versionRange_1_0(b, l + 1);
    return true;
  }

  // identifierOrString (COMMA identifierOrString)*
  private static boolean versionRange_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "versionRange_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = identifierOrString(b, l + 1);
    // The first version may be followed by any number of ", version" pairs.
    r = r && versionRange_1_0_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (COMMA identifierOrString)*
  private static boolean versionRange_1_0_1(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "versionRange_1_0_1")) return false;
    while (true) {
      int c = current_position_(b);
      // Stops at the first missing comma, or when an iteration consumed nothing.
      if (!versionRange_1_0_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "versionRange_1_0_1", c)) break;
    }
    return true;
  }

  // COMMA identifierOrString
  private static boolean versionRange_1_0_1_0(PsiBuilder b, int l) {
    if (!VgoParserUtil.recursion_guard_(b, l, "versionRange_1_0_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The comma and the following version must both match; otherwise the marker rolls back the
    // comma and RBRACK is tried next.
    r = consumeToken(b, COMMA);
    r = r && identifierOrString(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

}
