/*
 * Declares the YAML brace aspect pairing the closing brace token with the opening brace token,
 * flag true.
 */
package fleet.language.yaml

import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object RBrace: YamlBraceAspect(
    YAMLTokenTypes.RBRACE,
    YAMLTokenTypes.LBRACE,
    true
)
