/*
 * Declares every token type used to lex solution files as a SlnTokenType, all tied to SlnLanguage.
 * Each type carries a text: a literal symbol, a fixed phrase, or its debug name. The types are
 * then grouped into whitespace, comment and keyword sets.
 */
package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SlnToken {
  /**
   * Full header phrase, reused below as formatVersion's text, so that single token type carries
   * the whole phrase rather than separate words.
   */
  internal val formatVersionText = "Microsoft Visual Studio Solution File, Format Version";
  internal val vsMajorVersionText = "# Visual Studio Version"

  /**
   * With no second argument the text equals the debug name, so project's text is "Project".
   */
  val project = SlnTokenType("Project");
  val endProject = SlnTokenType("EndProject");

  val lParenth = SlnTokenType("LParenth",  "(");
  val rParenth = SlnTokenType("RParenth",  ")");
  val lBrace = SlnTokenType("LBrace",  "{");
  val rBrace = SlnTokenType("RBrace",  "}");

  val comma = SlnTokenType("Comma",  ",");
  val dot = SlnTokenType("Dot",  ".");
  val eq = SlnTokenType("Eq",  "=");

  val or = SlnTokenType("Or",  "|");
  val sharp = SlnTokenType("Sharp",  "#");

  val asterisk = SlnTokenType("Asterisk",  "*");

  /**
   * space and tab are the same platform whitespace type, so tokens built from them cannot be told
   * apart by type.
   */
  val space = TokenType.WHITE_SPACE
  val tab = TokenType.WHITE_SPACE
  val newLine = SlnTokenType("NewLine",  "\n");
  val number = SlnTokenType("Number");
  val version = SlnTokenType("Version");
  val bool = SlnTokenType("Bool");
  val guid = SlnTokenType("Guid");
  val textGuid = SlnTokenType("TextGuid");
  val text = SlnTokenType("Text");
  val unknown = SlnTokenType("Unknown");
  val id = SlnTokenType("Word");

  val global = SlnTokenType("Global");
  val endGlobal = SlnTokenType("EndGlobal");
  val globalSection = SlnTokenType("GlobalSection");
  val endGlobalSection = SlnTokenType("EndGlobalSection");

  val projectSection = SlnTokenType("ProjectSection");
  val endProjectSection = SlnTokenType("EndProjectSection");

  val formatVersion = SlnTokenType("FormatVersion", formatVersionText);
  val majorVersionComment = SlnTokenType("VSMajorVersion", vsMajorVersionText);
  val minimumVisualStudioVersion = SlnTokenType("MinimumVisualStudioVersion");
  val visualStudioVersion = SlnTokenType("VisualStudioVersion");

  val preProject = SlnTokenType("PreProject", "preProject");
  val postProject = SlnTokenType("PostProject", "postProject");
  val preSolution = SlnTokenType("PreSolution", "preSolution");
  val postSolution = SlnTokenType("PostSolution", "postSolution");

  /**
   * Holds two distinct types, since space and tab are one element.
   */
  val WHITESPACES: TokenSet = TokenSet.create(space, tab, newLine);
  /**
   * No type counts as a comment, including majorVersionComment.
   */
  val COMMENTS = TokenSet.EMPTY
  /**
   * bool is grouped with the structural keywords.
   */
  val KEYWORDS: TokenSet = TokenSet.create( project, endProject, global, endGlobal, projectSection, endProjectSection, globalSection, endGlobalSection, preProject, postProject, preSolution, postSolution, bool);
}
