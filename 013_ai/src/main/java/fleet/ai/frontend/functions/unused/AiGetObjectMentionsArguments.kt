/*
 * Wraps a raw parameter map as typed arguments exposing one search pattern string.
 */
package fleet.ai.frontend.functions.unused

import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiGetObjectMentionsArguments(rawParameters: Map<String, *>): AiFunctionArguments(rawParameters) {
  /**
   * The pattern is read as a String; nothing here compiles or validates it as a regexp.
   */
  val regExpPattern: String by parameter(description =
    "Any string / regexp which will be\n" +
    "used in searching of object. \n" +
    "ObjectName should have the most general appearance \n" +
    "regExp may not be sensitive to the upper/lower case, \n" +
    "replace the disputed characters in the string with special \n" +
    "characters for regExp at your discretion.")
}
