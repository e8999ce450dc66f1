// Stands in for the PHPDoc lexer of the maker's PHP support; no part holds it.
package fleet.com.jetbrains.php.lang.documentation.phpdoc.lexer

import fleet.com.intellij.lexer.PlainTextLexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.php.lang.PhpLanguage

class PhpDocLexer : PlainTextLexer(IElementType("PHPDOC_TEXT", PhpLanguage, false))
