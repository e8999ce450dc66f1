package fleet.ai.frontend.api.agent.project

// Bound reference to the dockerfile property of the given debug data
internal class ProjectDeployAgentGenerateDevcontainerFilesDockerfileClosure(private val receiver: AiProjectDebugData) {
  /**
   * Reads the property at call time, so later changes to the debug data are seen.
   */
  fun get() = receiver.dockerfile
}
