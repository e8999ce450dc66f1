/*
 * Declares the YAML brace aspect pairing the opening bracket token with the closing bracket token,
 * flag false.
 */
package fleet.language.yaml

import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object LBracket : YamlBraceAspect(
    YAMLTokenTypes.LBRACKET,
    YAMLTokenTypes.RBRACKET,
    false
)
