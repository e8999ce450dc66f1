package fleet.mercury.frontend.execution

import elnovia.model.ActionId
import elnovia.model.ActionRegistrar

/** Builds the Xcode project of the Swift file open in the last editor (see [MercuryBuildBuildXcodeProjectActionClosure]). */
fun ActionRegistrar.buildXcodeProjectAction() =
  action(ActionId("mercury/build-xcode-project"), "Build Xcode Project", MercuryBuildBuildXcodeProjectActionClosure)
