/*
 * Marks the closing curly brace as the partner of the opening one.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes

internal object RBrace : JsonBraceAspect(
    JsonElementTypes.R_CURLY,
    JsonElementTypes.L_CURLY,
    true
)
