/*
 * Parses YAML from a PsiBuilder by delegating to a light parser, created once per instance from
 * yamlParserDefinition, rooted at its file node type.
 */
package fleet.language.yaml

import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class YamlChameleonParser: PsiParser {

    private val parser: LightPsiParser = yamlParserDefinition.createParser(null) as LightPsiParser

    override fun parse(builder: PsiBuilder) {
        parser.parseLight(yamlParserDefinition.fileNodeType, builder)

    }
}
