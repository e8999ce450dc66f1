/*
 * Distinguishes messages written by the user from those written by the assistant.
 */
package fleet.ai.frontend.view

enum class ChatMessageOwner {
  User,
  Assistant
}
