/*
 * Adapts the shared Svelte parser definition to PsiParser by running its light parser over the
 * builder, rooted at the file node type.
 */
package fleet.svelte.frontend

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class SvelteChameleonParser : PsiParser {
  private val parser = svelteParserDefinition.createParser(null) as LightPsiParser

  override fun parse(builder: PsiBuilder) {
    parser.parseLight(svelteParserDefinition.fileNodeType, builder)
  }
}
