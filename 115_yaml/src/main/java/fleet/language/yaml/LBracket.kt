package fleet.language.yaml

import fleet.org.jetbrains.yaml.YAMLTokenTypes

/**
 * Opening bracket aspect; its counterpart is the closing bracket token.
 */
internal object LBracket : YamlBraceAspect(
    paired = YAMLTokenTypes.LBRACKET,
    paring = YAMLTokenTypes.RBRACKET,
    isClosing = false
)
