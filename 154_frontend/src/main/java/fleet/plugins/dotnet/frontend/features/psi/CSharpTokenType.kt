package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * The token types the C# lexer produces, with the sets the parser, highlighter, formatter and
 * typing assists group them by. Keyword types carry their source text; see [CSharpKeywordsMap].
 */
object CSharpTokenType {
  private fun token(name: String, text: String = name): CSharpTokenNodeType = CSharpTokenNodeType(name, text)
  private fun keyword(text: String): CSharpTokenNodeType = CSharpKeywordTokenNodeType(text.uppercase() + "_KEYWORD", text, false)
  private fun contextual(text: String): CSharpTokenNodeType = CSharpKeywordTokenNodeType(text.uppercase() + "_KEYWORD", text, true)

  // Layout and comments
  @JvmField val WHITE_SPACE: CSharpTokenNodeType = token("WHITE_SPACE")
  @JvmField val NEW_LINE: CSharpTokenNodeType = token("NEW_LINE")
  @JvmField val END_OF_LINE_COMMENT: CSharpTokenNodeType = token("END_OF_LINE_COMMENT")
  @JvmField val C_STYLE_COMMENT: CSharpTokenNodeType = token("C_STYLE_COMMENT")
  @JvmField val IDENTIFIER: CSharpTokenNodeType = token("IDENTIFIER")
  @JvmField val BAD_CHARACTER: CSharpTokenNodeType = token("BAD_CHARACTER")

  // Literals
  @JvmField val INTEGER_LITERAL: CSharpTokenNodeType = token("INTEGER_LITERAL")
  @JvmField val FLOAT_LITERAL: CSharpTokenNodeType = token("FLOAT_LITERAL")
  @JvmField val CHARACTER_LITERAL: CSharpTokenNodeType = token("CHARACTER_LITERAL")
  @JvmField val STRING_LITERAL_REGULAR: CSharpTokenNodeType = token("STRING_LITERAL_REGULAR")
  @JvmField val STRING_LITERAL_VERBATIM: CSharpTokenNodeType = token("STRING_LITERAL_VERBATIM")
  @JvmField val SINGLE_LINE_RAW_STRING_LITERAL: CSharpTokenNodeType = token("SINGLE_LINE_RAW_STRING_LITERAL")
  @JvmField val MULTI_LINE_RAW_STRING_LITERAL: CSharpTokenNodeType = token("MULTI_LINE_RAW_STRING_LITERAL")
  @JvmField val INTERPOLATED_STRING_REGULAR: CSharpTokenNodeType = token("INTERPOLATED_STRING_REGULAR")
  @JvmField val INTERPOLATED_STRING_REGULAR_START: CSharpTokenNodeType = token("INTERPOLATED_STRING_REGULAR_START")
  @JvmField val INTERPOLATED_STRING_REGULAR_MIDDLE: CSharpTokenNodeType = token("INTERPOLATED_STRING_REGULAR_MIDDLE")
  @JvmField val INTERPOLATED_STRING_REGULAR_END: CSharpTokenNodeType = token("INTERPOLATED_STRING_REGULAR_END")
  @JvmField val INTERPOLATED_STRING_VERBATIM: CSharpTokenNodeType = token("INTERPOLATED_STRING_VERBATIM")
  @JvmField val INTERPOLATED_STRING_VERBATIM_START: CSharpTokenNodeType = token("INTERPOLATED_STRING_VERBATIM_START")
  @JvmField val INTERPOLATED_STRING_VERBATIM_MIDDLE: CSharpTokenNodeType = token("INTERPOLATED_STRING_VERBATIM_MIDDLE")
  @JvmField val INTERPOLATED_STRING_VERBATIM_END: CSharpTokenNodeType = token("INTERPOLATED_STRING_VERBATIM_END")
  @JvmField val INTERPOLATED_STRING_RAW_SINGLE_LINE: CSharpTokenNodeType = token("INTERPOLATED_STRING_RAW_SINGLE_LINE")
  @JvmField val INTERPOLATED_STRING_RAW_SINGLE_LINE_START: CSharpTokenNodeType = token("INTERPOLATED_STRING_RAW_SINGLE_LINE_START")
  @JvmField val INTERPOLATED_STRING_RAW_MULTI_LINE: CSharpTokenNodeType = token("INTERPOLATED_STRING_RAW_MULTI_LINE")
  @JvmField val INTERPOLATED_STRING_RAW_MULTI_LINE_START: CSharpTokenNodeType = token("INTERPOLATED_STRING_RAW_MULTI_LINE_START")
  @JvmField val INTERPOLATED_STRING_RAW_MIDDLE: CSharpTokenNodeType = token("INTERPOLATED_STRING_RAW_MIDDLE")
  @JvmField val INTERPOLATED_STRING_RAW_END: CSharpTokenNodeType = token("INTERPOLATED_STRING_RAW_END")

  // Punctuation and operators
  @JvmField val LBRACE: CSharpTokenNodeType = token("LBRACE", "{")
  @JvmField val RBRACE: CSharpTokenNodeType = token("RBRACE", "}")
  @JvmField val LPARENTH: CSharpTokenNodeType = token("LPARENTH", "(")
  @JvmField val RPARENTH: CSharpTokenNodeType = token("RPARENTH", ")")
  @JvmField val LBRACKET: CSharpTokenNodeType = token("LBRACKET", "[")
  @JvmField val RBRACKET: CSharpTokenNodeType = token("RBRACKET", "]")
  @JvmField val DOT: CSharpTokenNodeType = token("DOT", ".")
  @JvmField val DOTDOT: CSharpTokenNodeType = token("DOTDOT", "..")
  @JvmField val COMMA: CSharpTokenNodeType = token("COMMA", ",")
  @JvmField val SEMICOLON: CSharpTokenNodeType = token("SEMICOLON", ";")
  @JvmField val COLON: CSharpTokenNodeType = token("COLON", ":")
  @JvmField val DOUBLE_COLON: CSharpTokenNodeType = token("DOUBLE_COLON", "::")
  @JvmField val AT: CSharpTokenNodeType = token("AT", "@")
  @JvmField val PLUS: CSharpTokenNodeType = token("PLUS", "+")
  @JvmField val MINUS: CSharpTokenNodeType = token("MINUS", "-")
  @JvmField val ASTERISK: CSharpTokenNodeType = token("ASTERISK", "*")
  @JvmField val DIV: CSharpTokenNodeType = token("DIV", "/")
  @JvmField val PERC: CSharpTokenNodeType = token("PERC", "%")
  @JvmField val AND: CSharpTokenNodeType = token("AND", "&")
  @JvmField val OR: CSharpTokenNodeType = token("OR", "|")
  @JvmField val XOR: CSharpTokenNodeType = token("XOR", "^")
  @JvmField val EXCL: CSharpTokenNodeType = token("EXCL", "!")
  @JvmField val TILDE: CSharpTokenNodeType = token("TILDE", "~")
  @JvmField val LT: CSharpTokenNodeType = token("LT", "<")
  @JvmField val GT: CSharpTokenNodeType = token("GT", ">")
  @JvmField val LE: CSharpTokenNodeType = token("LE", "<=")
  @JvmField val GE: CSharpTokenNodeType = token("GE", ">=")
  @JvmField val EQEQ: CSharpTokenNodeType = token("EQEQ", "==")
  @JvmField val NE: CSharpTokenNodeType = token("NE", "!=")
  @JvmField val ANDAND: CSharpTokenNodeType = token("ANDAND", "&&")
  @JvmField val OROR: CSharpTokenNodeType = token("OROR", "||")
  @JvmField val PLUSPLUS: CSharpTokenNodeType = token("PLUSPLUS", "++")
  @JvmField val MINUSMINUS: CSharpTokenNodeType = token("MINUSMINUS", "--")
  @JvmField val LTLT: CSharpTokenNodeType = token("LTLT", "<<")
  @JvmField val GTGT: CSharpTokenNodeType = token("GTGT", ">>")
  @JvmField val GTGTGT: CSharpTokenNodeType = token("GTGTGT", ">>>")
  @JvmField val QUEST: CSharpTokenNodeType = token("QUEST", "?")
  @JvmField val QUESTQUEST: CSharpTokenNodeType = token("QUESTQUEST", "??")
  @JvmField val EQ: CSharpTokenNodeType = token("EQ", "=")
  @JvmField val PLUSEQ: CSharpTokenNodeType = token("PLUSEQ", "+=")
  @JvmField val MINUSEQ: CSharpTokenNodeType = token("MINUSEQ", "-=")
  @JvmField val MULEQ: CSharpTokenNodeType = token("MULEQ", "*=")
  @JvmField val DIVEQ: CSharpTokenNodeType = token("DIVEQ", "/=")
  @JvmField val PERCEQ: CSharpTokenNodeType = token("PERCEQ", "%=")
  @JvmField val ANDEQ: CSharpTokenNodeType = token("ANDEQ", "&=")
  @JvmField val OREQ: CSharpTokenNodeType = token("OREQ", "|=")
  @JvmField val XOREQ: CSharpTokenNodeType = token("XOREQ", "^=")
  @JvmField val LTLTEQ: CSharpTokenNodeType = token("LTLTEQ", "<<=")
  @JvmField val GTGTEQ: CSharpTokenNodeType = token("GTGTEQ", ">>=")
  @JvmField val GTGTGTEQ: CSharpTokenNodeType = token("GTGTGTEQ", ">>>=")
  @JvmField val QUESTQUESTEQ: CSharpTokenNodeType = token("QUESTQUESTEQ", "??=")
  @JvmField val LAMBDA_ARROW: CSharpTokenNodeType = token("LAMBDA_ARROW", "=>")
  @JvmField val ARROW: CSharpTokenNodeType = token("ARROW", "->")

  // Preprocessor
  @JvmField val PP_SHARP: CSharpTokenNodeType = token("PP_SHARP", "#")
  @JvmField val PP_IF: CSharpTokenNodeType = token("PP_IF", "if")
  @JvmField val PP_ELIF: CSharpTokenNodeType = token("PP_ELIF", "elif")
  @JvmField val PP_ELSE: CSharpTokenNodeType = token("PP_ELSE", "else")
  @JvmField val PP_ENDIF: CSharpTokenNodeType = token("PP_ENDIF", "endif")
  @JvmField val PP_DEFINE: CSharpTokenNodeType = token("PP_DEFINE", "define")
  @JvmField val PP_UNDEF: CSharpTokenNodeType = token("PP_UNDEF", "undef")
  @JvmField val PP_REGION: CSharpTokenNodeType = token("PP_REGION", "region")
  @JvmField val PP_END_REGION: CSharpTokenNodeType = token("PP_END_REGION", "endregion")
  @JvmField val PP_LINE: CSharpTokenNodeType = token("PP_LINE", "line")
  @JvmField val PP_ERROR: CSharpTokenNodeType = token("PP_ERROR", "error")
  @JvmField val PP_WARNING: CSharpTokenNodeType = token("PP_WARNING", "warning")
  @JvmField val PP_PRAGMA: CSharpTokenNodeType = token("PP_PRAGMA", "pragma")
  @JvmField val PP_NULLABLE: CSharpTokenNodeType = token("PP_NULLABLE", "nullable")
  @JvmField val PP_CONDITIONAL_SYMBOL: CSharpTokenNodeType = token("PP_CONDITIONAL_SYMBOL", "PP_CONDITIONAL_SYMBOL")
  @JvmField val PP_MESSAGE: CSharpTokenNodeType = token("PP_MESSAGE", "PP_MESSAGE")

  // Reserved keywords
  @JvmField val ABSTRACT_KEYWORD: CSharpTokenNodeType = keyword("abstract")
  @JvmField val AS_KEYWORD: CSharpTokenNodeType = keyword("as")
  @JvmField val BASE_KEYWORD: CSharpTokenNodeType = keyword("base")
  @JvmField val BOOL_KEYWORD: CSharpTokenNodeType = keyword("bool")
  @JvmField val BREAK_KEYWORD: CSharpTokenNodeType = keyword("break")
  @JvmField val BYTE_KEYWORD: CSharpTokenNodeType = keyword("byte")
  @JvmField val CASE_KEYWORD: CSharpTokenNodeType = keyword("case")
  @JvmField val CATCH_KEYWORD: CSharpTokenNodeType = keyword("catch")
  @JvmField val CHAR_KEYWORD: CSharpTokenNodeType = keyword("char")
  @JvmField val CHECKED_KEYWORD: CSharpTokenNodeType = keyword("checked")
  @JvmField val CLASS_KEYWORD: CSharpTokenNodeType = keyword("class")
  @JvmField val CONST_KEYWORD: CSharpTokenNodeType = keyword("const")
  @JvmField val CONTINUE_KEYWORD: CSharpTokenNodeType = keyword("continue")
  @JvmField val DECIMAL_KEYWORD: CSharpTokenNodeType = keyword("decimal")
  @JvmField val DEFAULT_KEYWORD: CSharpTokenNodeType = keyword("default")
  @JvmField val DELEGATE_KEYWORD: CSharpTokenNodeType = keyword("delegate")
  @JvmField val DO_KEYWORD: CSharpTokenNodeType = keyword("do")
  @JvmField val DOUBLE_KEYWORD: CSharpTokenNodeType = keyword("double")
  @JvmField val ELSE_KEYWORD: CSharpTokenNodeType = keyword("else")
  @JvmField val ENUM_KEYWORD: CSharpTokenNodeType = keyword("enum")
  @JvmField val EVENT_KEYWORD: CSharpTokenNodeType = keyword("event")
  @JvmField val EXPLICIT_KEYWORD: CSharpTokenNodeType = keyword("explicit")
  @JvmField val EXTERN_KEYWORD: CSharpTokenNodeType = keyword("extern")
  @JvmField val FALSE_KEYWORD: CSharpTokenNodeType = keyword("false")
  @JvmField val FINALLY_KEYWORD: CSharpTokenNodeType = keyword("finally")
  @JvmField val FIXED_KEYWORD: CSharpTokenNodeType = keyword("fixed")
  @JvmField val FLOAT_KEYWORD: CSharpTokenNodeType = keyword("float")
  @JvmField val FOR_KEYWORD: CSharpTokenNodeType = keyword("for")
  @JvmField val FOREACH_KEYWORD: CSharpTokenNodeType = keyword("foreach")
  @JvmField val GOTO_KEYWORD: CSharpTokenNodeType = keyword("goto")
  @JvmField val IF_KEYWORD: CSharpTokenNodeType = keyword("if")
  @JvmField val IMPLICIT_KEYWORD: CSharpTokenNodeType = keyword("implicit")
  @JvmField val IN_KEYWORD: CSharpTokenNodeType = keyword("in")
  @JvmField val INT_KEYWORD: CSharpTokenNodeType = keyword("int")
  @JvmField val INTERFACE_KEYWORD: CSharpTokenNodeType = keyword("interface")
  @JvmField val INTERNAL_KEYWORD: CSharpTokenNodeType = keyword("internal")
  @JvmField val IS_KEYWORD: CSharpTokenNodeType = keyword("is")
  @JvmField val LOCK_KEYWORD: CSharpTokenNodeType = keyword("lock")
  @JvmField val LONG_KEYWORD: CSharpTokenNodeType = keyword("long")
  @JvmField val NAMESPACE_KEYWORD: CSharpTokenNodeType = keyword("namespace")
  @JvmField val NEW_KEYWORD: CSharpTokenNodeType = keyword("new")
  @JvmField val NULL_KEYWORD: CSharpTokenNodeType = keyword("null")
  @JvmField val OBJECT_KEYWORD: CSharpTokenNodeType = keyword("object")
  @JvmField val OPERATOR_KEYWORD: CSharpTokenNodeType = keyword("operator")
  @JvmField val OUT_KEYWORD: CSharpTokenNodeType = keyword("out")
  @JvmField val OVERRIDE_KEYWORD: CSharpTokenNodeType = keyword("override")
  @JvmField val PARAMS_KEYWORD: CSharpTokenNodeType = keyword("params")
  @JvmField val PRIVATE_KEYWORD: CSharpTokenNodeType = keyword("private")
  @JvmField val PROTECTED_KEYWORD: CSharpTokenNodeType = keyword("protected")
  @JvmField val PUBLIC_KEYWORD: CSharpTokenNodeType = keyword("public")
  @JvmField val READONLY_KEYWORD: CSharpTokenNodeType = keyword("readonly")
  @JvmField val REF_KEYWORD: CSharpTokenNodeType = keyword("ref")
  @JvmField val RETURN_KEYWORD: CSharpTokenNodeType = keyword("return")
  @JvmField val SBYTE_KEYWORD: CSharpTokenNodeType = keyword("sbyte")
  @JvmField val SEALED_KEYWORD: CSharpTokenNodeType = keyword("sealed")
  @JvmField val SHORT_KEYWORD: CSharpTokenNodeType = keyword("short")
  @JvmField val SIZEOF_KEYWORD: CSharpTokenNodeType = keyword("sizeof")
  @JvmField val STACKALLOC_KEYWORD: CSharpTokenNodeType = keyword("stackalloc")
  @JvmField val STATIC_KEYWORD: CSharpTokenNodeType = keyword("static")
  @JvmField val STRING_KEYWORD: CSharpTokenNodeType = keyword("string")
  @JvmField val STRUCT_KEYWORD: CSharpTokenNodeType = keyword("struct")
  @JvmField val SWITCH_KEYWORD: CSharpTokenNodeType = keyword("switch")
  @JvmField val THIS_KEYWORD: CSharpTokenNodeType = keyword("this")
  @JvmField val THROW_KEYWORD: CSharpTokenNodeType = keyword("throw")
  @JvmField val TRUE_KEYWORD: CSharpTokenNodeType = keyword("true")
  @JvmField val TRY_KEYWORD: CSharpTokenNodeType = keyword("try")
  @JvmField val TYPEOF_KEYWORD: CSharpTokenNodeType = keyword("typeof")
  @JvmField val UINT_KEYWORD: CSharpTokenNodeType = keyword("uint")
  @JvmField val ULONG_KEYWORD: CSharpTokenNodeType = keyword("ulong")
  @JvmField val UNCHECKED_KEYWORD: CSharpTokenNodeType = keyword("unchecked")
  @JvmField val UNSAFE_KEYWORD: CSharpTokenNodeType = keyword("unsafe")
  @JvmField val USHORT_KEYWORD: CSharpTokenNodeType = keyword("ushort")
  @JvmField val USING_KEYWORD: CSharpTokenNodeType = keyword("using")
  @JvmField val VIRTUAL_KEYWORD: CSharpTokenNodeType = keyword("virtual")
  @JvmField val VOID_KEYWORD: CSharpTokenNodeType = keyword("void")
  @JvmField val VOLATILE_KEYWORD: CSharpTokenNodeType = keyword("volatile")
  @JvmField val WHILE_KEYWORD: CSharpTokenNodeType = keyword("while")

  // Contextual keywords: identifiers that act as keywords in some positions
  @JvmField val ADD_KEYWORD: CSharpTokenNodeType = contextual("add")
  @JvmField val ALIAS_KEYWORD: CSharpTokenNodeType = contextual("alias")
  @JvmField val AND_KEYWORD: CSharpTokenNodeType = contextual("and")
  @JvmField val ARGS_KEYWORD: CSharpTokenNodeType = contextual("args")
  @JvmField val ASCENDING_KEYWORD: CSharpTokenNodeType = contextual("ascending")
  @JvmField val ASYNC_KEYWORD: CSharpTokenNodeType = contextual("async")
  @JvmField val AWAIT_KEYWORD: CSharpTokenNodeType = contextual("await")
  @JvmField val BY_KEYWORD: CSharpTokenNodeType = contextual("by")
  @JvmField val DESCENDING_KEYWORD: CSharpTokenNodeType = contextual("descending")
  @JvmField val DYNAMIC_KEYWORD: CSharpTokenNodeType = contextual("dynamic")
  @JvmField val EQUALS_KEYWORD: CSharpTokenNodeType = contextual("equals")
  @JvmField val FILE_KEYWORD: CSharpTokenNodeType = contextual("file")
  @JvmField val FROM_KEYWORD: CSharpTokenNodeType = contextual("from")
  @JvmField val GLOBAL_KEYWORD: CSharpTokenNodeType = contextual("global")
  @JvmField val GROUP_KEYWORD: CSharpTokenNodeType = contextual("group")
  @JvmField val INTO_KEYWORD: CSharpTokenNodeType = contextual("into")
  @JvmField val JOIN_KEYWORD: CSharpTokenNodeType = contextual("join")
  @JvmField val LET_KEYWORD: CSharpTokenNodeType = contextual("let")
  @JvmField val MANAGED_KEYWORD: CSharpTokenNodeType = contextual("managed")
  @JvmField val NAMEOF_KEYWORD: CSharpTokenNodeType = contextual("nameof")
  @JvmField val NINT_KEYWORD: CSharpTokenNodeType = contextual("nint")
  @JvmField val NOT_KEYWORD: CSharpTokenNodeType = contextual("not")
  @JvmField val NOTNULL_KEYWORD: CSharpTokenNodeType = contextual("notnull")
  @JvmField val NUINT_KEYWORD: CSharpTokenNodeType = contextual("nuint")
  @JvmField val ON_KEYWORD: CSharpTokenNodeType = contextual("on")
  @JvmField val OR_KEYWORD: CSharpTokenNodeType = contextual("or")
  @JvmField val ORDERBY_KEYWORD: CSharpTokenNodeType = contextual("orderby")
  @JvmField val PARTIAL_KEYWORD: CSharpTokenNodeType = contextual("partial")
  @JvmField val RECORD_KEYWORD: CSharpTokenNodeType = contextual("record")
  @JvmField val REMOVE_KEYWORD: CSharpTokenNodeType = contextual("remove")
  @JvmField val REQUIRED_KEYWORD: CSharpTokenNodeType = contextual("required")
  @JvmField val SCOPED_KEYWORD: CSharpTokenNodeType = contextual("scoped")
  @JvmField val SELECT_KEYWORD: CSharpTokenNodeType = contextual("select")
  @JvmField val UNMANAGED_KEYWORD: CSharpTokenNodeType = contextual("unmanaged")
  @JvmField val VALUE_KEYWORD: CSharpTokenNodeType = contextual("value")
  @JvmField val VAR_KEYWORD: CSharpTokenNodeType = contextual("var")
  @JvmField val WHEN_KEYWORD: CSharpTokenNodeType = contextual("when")
  @JvmField val WHERE_KEYWORD: CSharpTokenNodeType = contextual("where")
  @JvmField val WITH_KEYWORD: CSharpTokenNodeType = contextual("with")
  @JvmField val YIELD_KEYWORD: CSharpTokenNodeType = contextual("yield")

  // Accessor keywords, kept out of both keyword sets
  @JvmField val GET_KEYWORD: CSharpTokenNodeType = contextual("get")
  @JvmField val SET_KEYWORD: CSharpTokenNodeType = contextual("set")
  @JvmField val INIT_KEYWORD: CSharpTokenNodeType = contextual("init")

  /** Tokens the parser skips as blank space. */
  @JvmField val WHITESPACES: TokenSet = TokenSet.create(
    WHITE_SPACE,
    NEW_LINE
  )

  /** Tokens the parser skips as comments. */
  @JvmField val COMMENTS: TokenSet = TokenSet.create(
    END_OF_LINE_COMMENT,
    C_STYLE_COMMENT
  )

  /** Reserved keywords; the lexer looks them up by text. */
  @JvmField val KEYWORDS: TokenSet = TokenSet.create(
    ABSTRACT_KEYWORD,
    AS_KEYWORD,
    BASE_KEYWORD,
    BOOL_KEYWORD,
    BREAK_KEYWORD,
    BYTE_KEYWORD,
    CASE_KEYWORD,
    CATCH_KEYWORD,
    CHAR_KEYWORD,
    CHECKED_KEYWORD,
    CLASS_KEYWORD,
    CONST_KEYWORD,
    CONTINUE_KEYWORD,
    DECIMAL_KEYWORD,
    DEFAULT_KEYWORD,
    DELEGATE_KEYWORD,
    DO_KEYWORD,
    DOUBLE_KEYWORD,
    ELSE_KEYWORD,
    ENUM_KEYWORD,
    EVENT_KEYWORD,
    EXPLICIT_KEYWORD,
    EXTERN_KEYWORD,
    FALSE_KEYWORD,
    FINALLY_KEYWORD,
    FIXED_KEYWORD,
    FLOAT_KEYWORD,
    FOR_KEYWORD,
    FOREACH_KEYWORD,
    GOTO_KEYWORD,
    IF_KEYWORD,
    IMPLICIT_KEYWORD,
    IN_KEYWORD,
    INT_KEYWORD,
    INTERFACE_KEYWORD,
    INTERNAL_KEYWORD,
    IS_KEYWORD,
    LOCK_KEYWORD,
    LONG_KEYWORD,
    NAMESPACE_KEYWORD,
    NEW_KEYWORD,
    NULL_KEYWORD,
    OBJECT_KEYWORD,
    OPERATOR_KEYWORD,
    OUT_KEYWORD,
    OVERRIDE_KEYWORD,
    PARAMS_KEYWORD,
    PRIVATE_KEYWORD,
    PROTECTED_KEYWORD,
    PUBLIC_KEYWORD,
    READONLY_KEYWORD,
    REF_KEYWORD,
    RETURN_KEYWORD,
    SBYTE_KEYWORD,
    SEALED_KEYWORD,
    SHORT_KEYWORD,
    SIZEOF_KEYWORD,
    STACKALLOC_KEYWORD,
    STATIC_KEYWORD,
    STRING_KEYWORD,
    STRUCT_KEYWORD,
    SWITCH_KEYWORD,
    THIS_KEYWORD,
    THROW_KEYWORD,
    TRUE_KEYWORD,
    TRY_KEYWORD,
    TYPEOF_KEYWORD,
    UINT_KEYWORD,
    ULONG_KEYWORD,
    UNCHECKED_KEYWORD,
    UNSAFE_KEYWORD,
    USHORT_KEYWORD,
    USING_KEYWORD,
    VIRTUAL_KEYWORD,
    VOID_KEYWORD,
    VOLATILE_KEYWORD,
    WHILE_KEYWORD
  )

  /** Contextual keywords; the parser wraps an identifier with such text where it acts as one. */
  @JvmField val CONTEXTUAL_KEYWORDS: TokenSet = TokenSet.create(
    ADD_KEYWORD,
    ALIAS_KEYWORD,
    AND_KEYWORD,
    ARGS_KEYWORD,
    ASCENDING_KEYWORD,
    ASYNC_KEYWORD,
    AWAIT_KEYWORD,
    BY_KEYWORD,
    DESCENDING_KEYWORD,
    DYNAMIC_KEYWORD,
    EQUALS_KEYWORD,
    FILE_KEYWORD,
    FROM_KEYWORD,
    GLOBAL_KEYWORD,
    GROUP_KEYWORD,
    INTO_KEYWORD,
    JOIN_KEYWORD,
    LET_KEYWORD,
    MANAGED_KEYWORD,
    NAMEOF_KEYWORD,
    NINT_KEYWORD,
    NOT_KEYWORD,
    NOTNULL_KEYWORD,
    NUINT_KEYWORD,
    ON_KEYWORD,
    OR_KEYWORD,
    ORDERBY_KEYWORD,
    PARTIAL_KEYWORD,
    RECORD_KEYWORD,
    REMOVE_KEYWORD,
    REQUIRED_KEYWORD,
    SCOPED_KEYWORD,
    SELECT_KEYWORD,
    UNMANAGED_KEYWORD,
    VALUE_KEYWORD,
    VAR_KEYWORD,
    WHEN_KEYWORD,
    WHERE_KEYWORD,
    WITH_KEYWORD,
    YIELD_KEYWORD
  )

  /** Raw string literals and the pieces of raw interpolated strings. */
  @JvmField val RAW_STRINGS: TokenSet = TokenSet.create(
    SINGLE_LINE_RAW_STRING_LITERAL,
    MULTI_LINE_RAW_STRING_LITERAL,
    INTERPOLATED_STRING_RAW_SINGLE_LINE,
    INTERPOLATED_STRING_RAW_SINGLE_LINE_START,
    INTERPOLATED_STRING_RAW_MULTI_LINE,
    INTERPOLATED_STRING_RAW_MULTI_LINE_START,
    INTERPOLATED_STRING_RAW_MIDDLE,
    INTERPOLATED_STRING_RAW_END
  )

  /** Verbatim string literals and the pieces of verbatim interpolated strings. */
  @JvmField val VERBATIMS_STRING: TokenSet = TokenSet.create(
    STRING_LITERAL_VERBATIM,
    INTERPOLATED_STRING_VERBATIM,
    INTERPOLATED_STRING_VERBATIM_START,
    INTERPOLATED_STRING_VERBATIM_MIDDLE,
    INTERPOLATED_STRING_VERBATIM_END
  )

  /** Every string literal token, interpolated pieces included. */
  @JvmField val STRINGS: TokenSet = TokenSet.create(
    STRING_LITERAL_REGULAR,
    STRING_LITERAL_VERBATIM,
    SINGLE_LINE_RAW_STRING_LITERAL,
    MULTI_LINE_RAW_STRING_LITERAL,
    INTERPOLATED_STRING_REGULAR,
    INTERPOLATED_STRING_REGULAR_START,
    INTERPOLATED_STRING_REGULAR_MIDDLE,
    INTERPOLATED_STRING_REGULAR_END,
    INTERPOLATED_STRING_VERBATIM,
    INTERPOLATED_STRING_VERBATIM_START,
    INTERPOLATED_STRING_VERBATIM_MIDDLE,
    INTERPOLATED_STRING_VERBATIM_END,
    INTERPOLATED_STRING_RAW_SINGLE_LINE,
    INTERPOLATED_STRING_RAW_SINGLE_LINE_START,
    INTERPOLATED_STRING_RAW_MULTI_LINE,
    INTERPOLATED_STRING_RAW_MULTI_LINE_START,
    INTERPOLATED_STRING_RAW_MIDDLE,
    INTERPOLATED_STRING_RAW_END
  )

  /** Literals that are a single token and not a string. */
  @JvmField val SIMPLE_LITERALS: TokenSet = TokenSet.create(
    INTEGER_LITERAL,
    FLOAT_LITERAL,
    CHARACTER_LITERAL,
    TRUE_KEYWORD,
    FALSE_KEYWORD,
    NULL_KEYWORD
  )

  /** Assignment and compound assignment operators. */
  @JvmField val ASSIGN_BINARY_OPERATORS: TokenSet = TokenSet.create(
    EQ,
    PLUSEQ,
    MINUSEQ,
    MULEQ,
    DIVEQ,
    PERCEQ,
    ANDEQ,
    OREQ,
    XOREQ,
    LTLTEQ,
    GTGTEQ,
    GTGTGTEQ,
    QUESTQUESTEQ
  )

  /** Binary operators other than assignments. */
  @JvmField val BINARY_OPERATORS: TokenSet = TokenSet.create(
    PLUS,
    MINUS,
    ASTERISK,
    DIV,
    PERC,
    AND,
    OR,
    XOR,
    LT,
    GT,
    LE,
    GE,
    EQEQ,
    NE,
    ANDAND,
    OROR,
    LTLT,
    GTGT,
    GTGTGT,
    QUESTQUEST
  )

  /** Every operator token; braces, brackets, dots and separators are not in it. */
  @JvmField val OPERATORS: TokenSet = TokenSet.create(
    PLUS,
    MINUS,
    ASTERISK,
    DIV,
    PERC,
    AND,
    OR,
    XOR,
    EXCL,
    TILDE,
    LT,
    GT,
    LE,
    GE,
    EQEQ,
    NE,
    ANDAND,
    OROR,
    PLUSPLUS,
    MINUSMINUS,
    LTLT,
    GTGT,
    GTGTGT,
    QUEST,
    QUESTQUEST,
    EQ,
    PLUSEQ,
    MINUSEQ,
    MULEQ,
    DIVEQ,
    PERCEQ,
    ANDEQ,
    OREQ,
    XOREQ,
    LTLTEQ,
    GTGTEQ,
    GTGTGTEQ,
    QUESTQUESTEQ,
    LAMBDA_ARROW,
    ARROW
  )

  /** Preprocessor directive tokens, the directive's message text included. */
  @JvmField val PREPROCESSOR: TokenSet = TokenSet.create(
    PP_SHARP,
    PP_IF,
    PP_ELIF,
    PP_ELSE,
    PP_ENDIF,
    PP_DEFINE,
    PP_UNDEF,
    PP_REGION,
    PP_END_REGION,
    PP_LINE,
    PP_ERROR,
    PP_WARNING,
    PP_PRAGMA,
    PP_NULLABLE,
    PP_CONDITIONAL_SYMBOL,
    PP_MESSAGE
  )
}
