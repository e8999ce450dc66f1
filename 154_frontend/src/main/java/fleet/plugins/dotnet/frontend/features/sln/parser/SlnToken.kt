package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object SlnToken {
  internal val formatVersionText = "Microsoft Visual Studio Solution File, Format Version";
  internal val vsMajorVersionText = "# Visual Studio Version"

  val Project = SlnTokenType("Project");
  val EndProject = SlnTokenType("EndProject");

  val LParenth = SlnTokenType("LParenth",  "(");
  val RParenth = SlnTokenType("RParenth",  ")");
  val LBrace = SlnTokenType("LBrace",  "{");
  val RBrace = SlnTokenType("RBrace",  "}");

  val Comma = SlnTokenType("Comma",  ",");
  val Dot = SlnTokenType("Dot",  ".");
  val Eq = SlnTokenType("Eq",  "=");

  val Or = SlnTokenType("Or",  "|");
  val Sharp = SlnTokenType("Sharp",  "#");

  val Asterisk = SlnTokenType("Asterisk",  "*");

  /**
   * Space and Tab are the same platform whitespace type, so the lexer cannot tell them apart and
   * sets built from both hold one entry.
   */
  val Space = TokenType.WHITE_SPACE
  val Tab = TokenType.WHITE_SPACE
  /**
   * NewLine gets its own type rather than WHITE_SPACE, yet WHITESPACES still lists it, so line
   * breaks are skipped wherever that set is used as whitespace.
   */
  val NewLine = SlnTokenType("NewLine",  "\n");
  val Number = SlnTokenType("Number");
  val Version = SlnTokenType("Version");
  val Bool = SlnTokenType("Bool");
  val Guid = SlnTokenType("Guid");
  val TextGuid = SlnTokenType("TextGuid");
  val Text = SlnTokenType("Text");
  val Unknown = SlnTokenType("Unknown");
  /**
   * The debug name "Word" differs from the property name, so token dumps show Word for Id.
   */
  val Id = SlnTokenType("Word");

  val Global = SlnTokenType("Global");
  val EndGlobal = SlnTokenType("EndGlobal");
  val GlobalSection = SlnTokenType("GlobalSection");
  val EndGlobalSection = SlnTokenType("EndGlobalSection");

  val ProjectSection = SlnTokenType("ProjectSection");
  val EndProjectSection = SlnTokenType("EndProjectSection");

  val FormatVersion = SlnTokenType("FormatVersion", formatVersionText);
  val MajorVersionComment = SlnTokenType("VSMajorVersion", vsMajorVersionText);
  val MinimumVisualStudioVersion = SlnTokenType("MinimumVisualStudioVersion");
  val VisualStudioVersion = SlnTokenType("VisualStudioVersion");

  val PreProject = SlnTokenType("PreProject", "preProject");
  val PostProject = SlnTokenType("PostProject", "postProject");
  val PreSolution = SlnTokenType("PreSolution", "preSolution");
  val PostSolution = SlnTokenType("PostSolution", "postSolution");

  val WHITESPACES: TokenSet = TokenSet.create(Space, Tab, NewLine);
  /**
   * An empty set, so this language has no comment tokens, not even Sharp lines.
   */
  val COMMENTS = TokenSet.EMPTY
  /**
   * Bool is listed here so true/false literals get keyword treatment alongside the section
   * markers.
   */
  val KEYWORDS: TokenSet = TokenSet.create( Project, EndProject, Global, EndGlobal, ProjectSection, EndProjectSection, GlobalSection, EndGlobalSection, PreProject, PostProject, PreSolution, PostSolution, Bool);
}
