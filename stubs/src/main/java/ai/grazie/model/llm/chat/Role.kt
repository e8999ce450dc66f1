// Stand-in for the AI platform's chat roles.
package ai.grazie.model.llm.chat

enum class LLMChatRole { System, User, Assistant, Function, Tool }
