/*
 * Chat message roles. toString returns the given label instead of the constant name, so
 * FunctionCall prints "functionCall".
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
enum class AiChatRole(private val role: String) {
  System("system"),
  User("user"),
  Assistant("assistant"),
  FunctionCall("functionCall"),
  FunctionResponse("functionResponse"),
  Task("task"),
  ;

  override fun toString(): String {
    return role
  }
}
