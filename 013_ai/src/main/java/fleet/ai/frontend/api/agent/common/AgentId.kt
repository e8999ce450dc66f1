/*
 * Closed set of agent kinds, each carrying a fixed string id.
 */
package fleet.ai.frontend.api.agent.common

public sealed class AgentId(public val id: String) {

  public data object ProjectGeneration : AgentId("project-generation") {
    /**
     * Prints the object name, not the hyphenated id value.
     */
    override fun toString(): String = "ProjectGeneration"
  }
}
