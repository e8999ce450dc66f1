/*
 * Marks the closing square bracket as the partner of the opening one.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes

internal object RBracket : JsonBraceAspect(
    JsonElementTypes.R_BRACKET,
    JsonElementTypes.L_BRACKET,
    true
)
