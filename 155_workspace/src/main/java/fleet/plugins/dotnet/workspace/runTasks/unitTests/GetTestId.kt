package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.run.api.test.LocalTestId

/** The test id of the backend's int node id [id]: [testId] of it. */
internal fun getTestId(id: Int): LocalTestId = id.testId
