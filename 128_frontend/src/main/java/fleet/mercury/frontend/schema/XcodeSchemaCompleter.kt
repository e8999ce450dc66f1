/*
 * Supplies completion strings for Xcode-related schema fields by querying an XcodeProjectModelApi
 * service. Each completer reads prerequisite values from the node being completed, in the order
 * project, then target, then test suite. Whenever a prerequisite is missing, it returns an empty
 * list, so the service is only called with every argument it needs. The App and Test target
 * completers share one overload and differ only in the task type they pass.
 */
package fleet.mercury.frontend.schema

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.protocol.run.TaskType
import fleet.schema.frontend.NodeDescription

sealed class XcodeSchemaCompleter: AbstractSchemaCompleter<XcodeProjectModelApi>() {
  /**
   * Uses the first of all XcodeProjectModelApi services, or null when that collection is empty.
   */
  override fun getProjectModelService(): Service<XcodeProjectModelApi>? {
    return XcodeProjectModelApi.all().firstOrNull()
  }

  object XcodeProjectName : XcodeSchemaCompleter() {
    override suspend fun getCompletionItems(
      service: Service<XcodeProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String>? {
      return service.api.xcodeProjectNames(projectRootId)
    }
  }

  sealed class XcodeTargetName: XcodeSchemaCompleter() {
    /**
     * Shared by App and Test. It requires the sibling "project" string and returns an empty list
     * rather than null when that string is absent. Otherwise it forwards the project name and task
     * type to the service.
     */
    suspend fun getCompletionItems(
      service: Service<XcodeProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
      taskType: TaskType,
    ): List<String>? {
      val projectName = siblingPropertyString(description, "project")
                        ?: return emptyList()

      return service.api.xcodeTargetNames(projectRootId, projectName, taskType)
    }

    /**
     * Completes target names for app runs by passing XcodeAppRunTask.TYPE to the shared overload.
     */
    data object App : XcodeTargetName() {
      override suspend fun getCompletionItems(
        service: Service<XcodeProjectModelApi>,
        projectRootId: ProjectRootId,
        description: NodeDescription?,
      ): List<String>? {
        return getCompletionItems(service, projectRootId, description, XcodeAppRunTask.TYPE)
      }
    }

    /**
     * Completes target names for test runs by passing XcodeTestRunTask.TYPE to the shared
     * overload.
     */
    data object Test : XcodeTargetName() {
      override suspend fun getCompletionItems(
        service: Service<XcodeProjectModelApi>,
        projectRootId: ProjectRootId,
        description: NodeDescription?,
      ): List<String>? {
        return getCompletionItems(service, projectRootId, description, XcodeTestRunTask.TYPE)
      }
    }
  }

  object XcodeTestSuiteName: XcodeSchemaCompleter() {
    override suspend fun getCompletionItems(
      service: Service<XcodeProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String>? {
      val (projectName, targetName) = xcodeProjectAndTarget(description)
                                      ?: return emptyList()

      // The null suite argument is what separates this call from XcodeTestName, which sends the
      // sibling testSuite value to the same xcodeTests method.
      return service.api.xcodeTests(projectRootId, projectName, targetName, null)
    }
  }

  object XcodeTestName: XcodeSchemaCompleter() {
    override suspend fun getCompletionItems(
      service: Service<XcodeProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String>? {
      val (projectName, targetName) = xcodeProjectAndTarget(description)
                                      ?: return emptyList()

      // The suite is read only after project and target are resolved; if any of the three is
      // missing, the result is an empty list.
      val testSuiteName = siblingPropertyString(description, "testSuite")
                          ?: return emptyList()

      return service.api.xcodeTests(projectRootId, projectName, targetName, testSuiteName)
    }
  }

  object XcodeBuildConfigurationName : XcodeSchemaCompleter() {
    override suspend fun getCompletionItems(
      service: Service<XcodeProjectModelApi>,
      projectRootId: ProjectRootId,
      description: NodeDescription?,
    ): List<String>? {
      // Build configurations need only project and target, not a test suite.
      val (projectName, targetName) = xcodeProjectAndTarget(description)
                                      ?: return emptyList()

      return service.api.xcodeBuildConfigurations(projectRootId, projectName, targetName)
    }
  }
}
