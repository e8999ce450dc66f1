/*
 * Lists the active project roots served by the Python configurator in a goto panel, and opens a
 * Python REPL view for the root the user picks. The companion object is the factory registered
 * under newPythonReplGotoProviderID and bound to the NewPythonRepl action trigger, and it builds a
 * new provider for each panel. search turns a reactive query over the project roots into a flow of
 * list results. onConfirm then navigates to the REPL view for the chosen root's id.
 */
package fleet.language.python

import androidx.compose.runtime.Composable

import fleet.api.getName
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.queryAsFlow
import fleet.kernel.saga
import fleet.python.common.PYTHON_CONFIGURATOR_ID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

/**
 * Key under which registerNewPythonReplGotoProvider registers the companion factory.
 */
internal val newPythonReplGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("new-python-repl")

/**
 * The active project roots that the Python configurator serves: the working directories a new
 * Python REPL can start in.
 */
internal fun getPythonProjectRoots(): List<SharedProjectRootEntity> =
  SharedProjectRootEntity.all().filter { it.isActive && PYTHON_CONFIGURATOR_ID in it.configurators }

/**
 * Registers the goto panel that picks the project root of a new Python REPL.
 */
internal fun ContributionScope.registerNewPythonReplGotoProvider() {
  gotoProviderFactory(newPythonReplGotoProviderID, NewPythonReplGotoProvider)
}

internal class NewPythonReplGotoProvider : GotoProviderWithSimpleList<NewPythonReplGotoRoot>() {
  /**
   * The list is live, because search re-emits whenever the queried roots change.
   */
  override val reactive: Boolean
    get() = true

  override fun itemName(item: NewPythonReplGotoRoot) = item.projectRoot.fileAddress.getName()

  /**
   * Shows the root's path segments joined with the default ", " separator.
   */
  override fun tailText(item: NewPythonReplGotoRoot) = item.projectRoot.fileAddress.path.joinToString()

  override fun onConfirm(actionContext: ActionContext, confirmedItem: NewPythonReplGotoRoot) {
    // Navigation runs as a saga in the Python plugin's scope. The window from the action context
    // becomes the explicit source of the new view.
    saga(findPluginScope(PythonPlugin)) {
      navigate(pythonReplViewTypeId, PythonReplViewLocation(confirmedItem.projectRoot.id), ShowOpts(explicitSource = getWindowEntity(actionContext)))
    }
  }

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int
  ): Flow<GotoProviderWithListResult<NewPythonReplGotoRoot>> {
    // queryText, options and limit do not filter the list, so every Python root is listed.
    // queryText is only echoed back in each result.
    val queryFlow = queryAsFlow { getPythonProjectRoots() }
    return queryFlow.map { list ->
      GotoProviderWithListResult(
        list.map { NewPythonReplGotoRoot(it) },
        queryText,
        null
      )
    }
  }

  /**
   * Factory and panel settings; the panel opens when the NewPythonRepl action is triggered.
   */
  companion object : GotoProviderFactory<GotoProviderWithListResult<NewPythonReplGotoRoot>> {
    override val name: String
      get() = "Python REPL"

    override val ReadScope.placeholderText: String
      get() = "Select a working directory for new Python REPL"

    override val plaqueText: String?
      get() = null
    override val trigger: Trigger
      get() = PythonActionId.NewPythonRepl.id
    override val useSelectionForInitialQuery: Boolean
      get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext) = NewPythonReplGotoProvider()
  }

  /**
   * Shown when no active root has the Python configurator.
   */
  override fun emptyText(): String {
    return "No roots found"
  }
}
