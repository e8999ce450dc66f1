package fleet.language.php

import fleet.com.intellij.psi.templateLanguages.TemplateDataElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.php.lang.PhpLanguage
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

/**
 * The HTML text of a PHP file: the PHP lexer's [PhpTokenTypes.HTML] tokens, lexed again with the HTML lexer,
 * the PHP code between them standing as outer elements.
 */
internal val HtmlElementType: IElementType =
  TemplateDataElementType("PHP_HTML_TEMPLATE_DATA", PhpLanguage, PhpTokenTypes.HTML, IElementType("PHP_OUTER_CODE", PhpLanguage))
