/*
 * Pairs L_CURLY with R_CURLY as a JSON brace aspect.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes

internal object LBrace : JsonBraceAspect(JsonElementTypes.L_CURLY, JsonElementTypes.R_CURLY, false)
