/*
 * Builds the self-profiling dialog: an entity pairing an options record with a transient callback,
 * a Compose renderer that fills two text-input state cells from that entity, and helpers that
 * store and reload the chosen async-profiler arguments. A run goes through doRun, which first
 * saves both texts to the single options entity and to global local storage, then launches the
 * callback in the plugin scope and closes the dialog. Saved options are read back in two forms,
 * with missing values as empty strings or as nulls.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.localPluginScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerCommandBuilder
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.state

data class ProfilingParametersEntity constructor (override val eid: Int) : Entity {
  public val options: ProfilingParametersDialogOptions by OptionsAttr

  /**
   * doRun calls this with the start text first and the stop text second.
   */
  public val callback: suspend (String, String) -> Unit by CallbackAttr

  public companion object: EntityType<ProfilingParametersEntity>(ProfilingParametersEntity::class, ::ProfilingParametersEntity) {
    @get:JvmName("getOptionsAttribute") val optionsAttr get() = OptionsAttr
    public val OptionsAttr: Required<ProfilingParametersDialogOptions> = requiredRef("options")

    @get:JvmName("getCallbackAttribute") val callbackAttr get() = CallbackAttr
    /**
     * A function value cannot be serialized, so the callback is a transient attribute rather than
     * a serialized value.
     */
    public val CallbackAttr: Required<suspend (String, String) -> Unit> = requiredTransient("callback")
  }
}

val PARAM_SEPARATOR: String = ","
/**
 * Each entry is one name=value pair or flag; joined with PARAM_SEPARATOR they read
 * event=cpu,interval=10ms,threads.
 */
val DEFAULT_START_OPTIONS: List<String> = listOf("event=cpu", "interval=10ms", "threads")
val DEFAULT_STOP_OPTIONS: List<String> = listOf(
  AsyncProfilerCommandBuilder.DEFAULT_FORMAT
)

val SelfProfilingDialogKey: DialogKey<ProfilingParametersEntity> = DialogKey("self-profiling-dialog")

@Composable
fun ElnoviaContext.renderProfilingParametersDialog(dialog: DialogEntity<ProfilingParametersEntity>) {
  val profilingParameters = dialog.userEntity
  // The scope comes from the composition local and goes to the button row, so work started there
  // runs in this plugin's scope.
  val pluginScope: PluginScope = current(localPluginScope)

  // Both state cells are created from the entity before the Row and Column, and each of those two
  // blocks is given the same cell instances.
  Column(
    modifier = Modifier.topDialog(width = 400.dp).padding(10.dp, 10.dp, 10.dp, 15.dp).width(300.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
    content = {
      UiText("Async Profiler arguments", style = TextStyleKeys.header3SemiBold)
      val startOpts: StateCell<TextInputData> =
        state(ProfilingParametersEntityRenderProfilingParametersDialogStartOptsClosure1x1(profilingParameters))
      val stopOpts: StateCell<TextInputData> =
        state(ProfilingParametersEntityRenderProfilingParametersDialogStopOptsClosure1x1(profilingParameters))
      Spacer(Modifier.height(8.dp))
      Row(
        verticalAlignment = Alignment.CenterVertically,
        content = ProfilingParametersEntityRenderProfilingParametersDialogClosure1x1(startOpts, pluginScope, dialog, stopOpts)
      )
      Spacer(modifier = Modifier.height(12.dp))
      Column(
        modifier = Modifier.fillMaxWidth(),
        content = ProfilingParametersEntityRenderProfilingParametersDialogClosure1x2(startOpts, stopOpts)
      )
    }
  )
}

/**
 * saveOptions writes these keys to global local storage, and both loadOptions overloads read them.
 */
private val ProfilingStartOptions: LocalStorageKey<String> = LocalStorageKey("selfprofiling-start", "0")
private val ProfilingStopOptions: LocalStorageKey<String> = LocalStorageKey("selfprofiling-stop", "0")

internal fun PluginScope.doRun(dialog: DialogEntity<ProfilingParametersEntity>, startOpts: String, stopOpts: String) {
  // Saving happens before the callback is launched, so the stored values do not depend on whether
  // the callback succeeds.
  saveOptions(startOpts, stopOpts)
  launch {
    // If the dialog's user entity is null, no callback runs, but the options are still saved and
    // the dialog still closes.
    dialog.userEntity?.callback(startOpts, stopOpts)
  }
  // The dialog closes at once; it does not wait for the launched callback to finish.
  closeDialog(dialog)
}

internal fun PluginScope.saveOptions(startOpts: String, stopOpts: String) {
  changeAsync {
    // single() throws if there is no options entity or more than one, so exactly one must exist
    // before a run.
    val dlg = ProfilingParametersDialogOptions.all().single()
    set(dlg, ProfilingParametersDialogOptions.startOptionsAttr, startOpts)
    set(dlg, ProfilingParametersDialogOptions.stopOptionsAttr, stopOpts)
  }
  // The !! throws a NullPointerException when the scope's context has no LocalStorage element; the
  // same holds in both loaders.
  val localStorage = coroutineContext[LocalStorage]!!
  localStorage.global.putString(ProfilingStartOptions, startOpts)
  localStorage.global.putString(ProfilingStopOptions, stopOpts)
}

/**
 * Missing values become empty strings here. This extension has the same JVM signature as the
 * overload below, which is why that overload carries a separate JvmName.
 */
fun PluginScope.loadOptions(): Pair<String, String> {
  val localStorage = coroutineContext[LocalStorage]!!
  return localStorage.global.let {
    Pair(it.getString(ProfilingStartOptions).orEmpty(), it.getString(ProfilingStopOptions).orEmpty())
  }
}

/**
 * The start and stop options last saved by doRun, each null while nothing was saved, so that the
 * caller falls back to DEFAULT_START_OPTIONS and DEFAULT_STOP_OPTIONS.
 */
@JvmName("loadSavedOptions")
fun loadOptions(pluginScope: PluginScope): Pair<String?, String?> {
  val localStorage = pluginScope.coroutineContext[LocalStorage]!!
  return localStorage.global.let { Pair(it.getString(ProfilingStartOptions), it.getString(ProfilingStopOptions)) }
}
