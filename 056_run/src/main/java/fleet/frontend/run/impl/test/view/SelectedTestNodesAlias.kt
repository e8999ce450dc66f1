package fleet.frontend.run.impl.test.view

import fleet.common.run.api.test.TestNodeEntity
import elnovia.model.LastAppearedDataKey

/** [SelectedTestNodes] under the name the test tree actions use. */
internal val selectedTestNodes: LastAppearedDataKey<List<TestNodeEntity>> get() = SelectedTestNodes
