/*
 * Pairs L_BRACKET with R_BRACKET as a JSON brace aspect.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes

internal object LBracket : JsonBraceAspect(JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET, false)
