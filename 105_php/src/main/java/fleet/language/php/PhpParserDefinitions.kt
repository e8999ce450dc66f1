package fleet.language.php

import fleet.com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.com.jetbrains.php.lang.parser.PhpParserDefinition
import fleet.lang.intellij.common.HighlightingLexerNodeExtender
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender

/** The PHP parser definition, made once on first use. */
internal val phpParserDefinition: PhpParserDefinition by lazy(PHPPhpParserDefinitionClosure2)

/** Re-lexes doc comments and both kinds of string literals so their inner parts get their own colors. */
internal val PhpHighlightingLexerExtender = IntellijHighlightingLexerExtender(listOf(
  PhpDocElementTypes.DOC_COMMENT to HighlightingLexerNodeExtender(PHPPhpHighlightingLexerExtenderClosure),
  PhpTokenTypes.STRING_LITERAL to HighlightingLexerNodeExtender(PHPPhpHighlightingLexerExtenderClosure2),
  PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE to HighlightingLexerNodeExtender(PHPPhpHighlightingLexerExtenderClosure3),
))
