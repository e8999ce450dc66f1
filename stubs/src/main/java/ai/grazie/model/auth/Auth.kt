// Stand-in for the AI platform's user agent and account states.
package ai.grazie.model.auth

data class GrazieAgent(val name: String, val version: String)

enum class GrazieUserState { NONE, ACTIVE, LICENSE_OUTDATED, LICENSE_ABSENT, BLOCKED }
