/*
 * Declares the YAML brace aspect pairing the closing bracket token with the opening bracket token,
 * flag true.
 */
package fleet.language.yaml

import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object RBracket : YamlBraceAspect(
    YAMLTokenTypes.RBRACKET,
    YAMLTokenTypes.LBRACKET,
    true
)
