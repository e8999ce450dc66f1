/*
 * Declares the two parameters of the question_user tool; answers is a single '|'-separated string
 * such as "Yes|No".
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

class QuestionUserArguments(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val question by parameter<String>(description = "")
  val answers by parameter<String>(description = "Short description, max 5 variants, separated by '|' sign")
}
