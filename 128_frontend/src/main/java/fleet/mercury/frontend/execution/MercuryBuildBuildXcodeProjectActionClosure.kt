/*
 * Builds the presenter for an action that builds an Xcode project from the last editor. Inside the
 * dynamic block it finds the project root for Swift Xcode app run tasks, then picks an Xcode run
 * config together with its first run destination. It passes that pair and the root to the
 * callback.
 */
package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.plugins.runDestination.common.api.findRunConfigDestinations

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object MercuryBuildBuildXcodeProjectActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {

    builder.defaultIcon = IconKeys.build
    val editorEntity = builder.required(FleetDataKeys.lastEditorEntity)
    return builder
      .dynamic {
        // Only the project root is kept from the context. If no context is found, the block exits
        // before hidden is set or any callback is registered.
        val (_, xcodeProjectRoot) = findBuildActionContext(
          editorEntity,
          XCODE_CONFIGURATOR_ID,
          "swift",
          XcodeAppRunTask.TYPE,
        ) ?: return@dynamic
        // First Xcode run config that has at least one run destination, paired with that destination
        val runConfigAndDestination = lookupImpl(
          DbContext.threadBound.impl,
          MercuryBuildBuildXcodeProjectActionRunConfigsWithFirstDestinationClosure1x1x1,
          XcodeAppRunTask.TYPE,
          RunConfigEntity::class,
        )
          .firstNotNullOfOrNull { runConfig ->
            val destination = runConfig.findRunConfigDestinations()?.firstOrNull()
            // A config whose destination lookup gives null or an empty list maps to null, so
            // firstNotNullOfOrNull moves on to the next one.
            if (destination != null) {
              runConfig to destination
            } else {
              null
            }
          }

        // The action is hidden only when a build context exists but no Xcode run config has a
        // destination.
        if (runConfigAndDestination == null) {
          hidden = true
          return@dynamic
        }

        callback(MercuryBuildBuildXcodeProjectActionClosure1x1x1(runConfigAndDestination, xcodeProjectRoot))
      }
  }
}
