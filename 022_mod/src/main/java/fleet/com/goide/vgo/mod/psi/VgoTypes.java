/*
 * Declares the node and token kinds for the go.mod grammar as interface constants. Java makes
 * these public, static and final, so each kind is a single instance created when the interface is
 * first initialized. The first group is built with VgoElementType and the second with
 * VgoTokenType. The string passed to each constructor is that kind's display name.
 */
package fleet.com.goide.vgo.mod.psi;

import fleet.com.intellij.psi.tree.IElementType;

public interface VgoTypes {

  /**
   * Composite node kinds, kept in alphabetical order by name.
   */
  IElementType EXCLUDE_DIRECTIVE = new VgoElementType("EXCLUDE_DIRECTIVE");
  IElementType GO_DEBUG_DIRECTIVE = new VgoElementType("GO_DEBUG_DIRECTIVE");
  IElementType GO_VERSION_DIRECTIVE = new VgoElementType("GO_VERSION_DIRECTIVE");
  IElementType KEY = new VgoElementType("KEY");
  IElementType KEY_VALUE = new VgoElementType("KEY_VALUE");
  IElementType MODULE_DIRECTIVE = new VgoElementType("MODULE_DIRECTIVE");
  IElementType MODULE_SPEC = new VgoElementType("MODULE_SPEC");
  IElementType REPLACEMENT = new VgoElementType("REPLACEMENT");
  IElementType REPLACE_DIRECTIVE = new VgoElementType("REPLACE_DIRECTIVE");
  IElementType REQUIRE_DIRECTIVE = new VgoElementType("REQUIRE_DIRECTIVE");
  IElementType RETRACT_DIRECTIVE = new VgoElementType("RETRACT_DIRECTIVE");
  IElementType RETRACT_SPEC = new VgoElementType("RETRACT_SPEC");
  IElementType TOOLCHAIN_DIRECTIVE = new VgoElementType("TOOLCHAIN_DIRECTIVE");
  IElementType USE_DIRECTIVE = new VgoElementType("USE_DIRECTIVE");
  IElementType VALUE = new VgoElementType("VALUE");
  IElementType VERSION_RANGE = new VgoElementType("VERSION_RANGE");

  /**
   * Leaf token kinds, also alphabetical. Names such as "go version" or "line break" contain
   * spaces, so they are readable labels rather than literal source text, unlike ",", "=>" or
   * "require".
   */
  IElementType COMMA = new VgoTokenType(",");
  IElementType DEFAULT = new VgoTokenType("default");
  IElementType EQ = new VgoTokenType("=");
  IElementType EXCLUDE = new VgoTokenType("exclude");
  IElementType GO = new VgoTokenType("go");
  IElementType GODEBUG = new VgoTokenType("godebug");
  IElementType GO_VERSION = new VgoTokenType("go version");
  IElementType IDENTIFIER = new VgoTokenType("identifier");
  IElementType LBRACK = new VgoTokenType("[");
  IElementType LINE_BREAK = new VgoTokenType("line break");
  IElementType LPAREN = new VgoTokenType("(");
  IElementType MODULE = new VgoTokenType("module");
  IElementType RAW_STRING = new VgoTokenType("raw string");
  IElementType RBRACK = new VgoTokenType("]");
  IElementType REPLACE = new VgoTokenType("replace");
  /**
   * Named "=>", the operator that separates the old and new sides of a replace entry in go.mod
   * syntax.
   */
  IElementType REPLACE_OPERATOR = new VgoTokenType("=>");
  IElementType REQUIRE = new VgoTokenType("require");
  IElementType RETRACT = new VgoTokenType("retract");
  IElementType RPAREN = new VgoTokenType(")");
  IElementType STRING = new VgoTokenType("string");
  IElementType TOOLCHAIN = new VgoTokenType("toolchain");
  IElementType TOOLCHAIN_VERSION = new VgoTokenType("toolchain version");
  IElementType USE = new VgoTokenType("use");

}
