package fleet.language.php

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser
import fleet.language.xml.htmlParserDefinition

/**
 * Runs the HTML parser in light mode over the HTML parts of a PHP file, rooted at [HtmlElementType].
 */
internal class PhpHtmlChameleonParser : PsiParser {
  private val parser = htmlParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(HtmlElementType, builder)
  }
}
