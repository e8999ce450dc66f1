package fleet.frontend.run.impl.test.view

import elnovia.model.ActionId

/** Actions of the test tree's context menu, registered as key-boundable by registerTestTreeActionIds. */
enum class TestTreeActionIds(rawId: String) {
  StopTest("test-tree/stop-test"),
  RerunFailed("test-tree/rerun-failed"),
  ShowComparisonFailure("test-tree/show-comparison-failure"),
  ;

  val id = ActionId(rawId)
}
