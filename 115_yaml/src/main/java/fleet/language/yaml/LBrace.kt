/*
 * Declares the YAML brace aspect pairing the opening brace token with the closing brace token,
 * flag false.
 */
package fleet.language.yaml

import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object LBrace: YamlBraceAspect(
    YAMLTokenTypes.LBRACE,
    YAMLTokenTypes.RBRACE,
    false
)
