/*
 * Maps a run configuration to a new gutter Action element that carries that configuration.
 */
package fleet.frontend.run.api.view

import fleet.common.run.api.RunConfigEntity

internal object RunGutterWidgetViewDefaultRunGutterElementsProviderClosure : (RunConfigEntity) -> RunGutterElement.Action {
  override fun invoke(runConfigEntity: RunConfigEntity): RunGutterElement.Action {
    return RunGutterElement.Action(runConfigEntity = runConfigEntity)
  }
}
