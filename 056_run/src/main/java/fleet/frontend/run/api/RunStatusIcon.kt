package fleet.frontend.run.api

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.testTrees
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

fun RunNodeEntity.runStatusIcon(): ThemeKey<String>? {
  val trees = testTrees.toList()
  // Once the node has finished and has test trees, the icon reflects the test outcome rather than
  // the node status; for example a SUCCEED node with a failed test shows processError.
  return if (status.terminal && trees.isNotEmpty()) {
    trees.runStatusIcon()
  }
  else {
    when (status) {
      RunNodeStatus.SUCCEED -> null
      RunNodeStatus.FAILED -> IconKeys.Process.processError
      RunNodeStatus.SUSPEND -> IconKeys.Process.onBreakpoint
      RunNodeStatus.RUNNING -> IconKeys.Process.processRunning
      RunNodeStatus.STOPPED -> IconKeys.Process.processError
      RunNodeStatus.NOT_STARTED -> null
    } 
  }
}

fun List<TestTreeEntity>.runStatusIcon(): ThemeKey<String>? {
  val icons =
    mapNotNull { testTree -> when (testTree.root.status) {
      TestingState.SUCCEED -> null
      TestingState.FAILED -> IconKeys.Process.processError
      TestingState.RUNNING -> IconKeys.Process.processRunning
      TestingState.STOPPED -> IconKeys.Process.processError
      TestingState.SKIPPED -> null
      TestingState.NOT_STARTED -> null
    } }.toSet()
  // An error icon takes precedence over every other icon; otherwise with only RUNNING trees it is
  // processRunning, and with all passing or skipped trees it is null.
  return if (icons.contains(IconKeys.Process.processError)) {
    IconKeys.Process.processError
  } else {
    icons.firstOrNull()
  }
}
