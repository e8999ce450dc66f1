package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.bundles.PluginName
import fleet.kernel.DurableEntityType
import fleet.kernel.TransactorMiddleware
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.serialization.builtins.serializer

/** Asks the process that installs plugins to load the plugin [pluginName] again; it deletes the request when done. */
data class PluginReloadRequest(override val eid: EID) : Entity {
  companion object : DurableEntityType<PluginReloadRequest>(PluginReloadRequest::class, ::PluginReloadRequest) {
    val pluginNameAttr = requiredValue("pluginName", PluginName.serializer())
  }

  var pluginName: PluginName by pluginNameAttr
}

/** Where the plugin layers of one selector run: the middleware of their transactor and the coroutine context of their scope. */
class SelectorContext(
  middleware: TransactorMiddleware? = null,
  context: CoroutineContext? = null,
  transactorMiddleware: TransactorMiddleware? = null,
  coroutineContext: CoroutineContext? = null,
) {
  val transactorMiddleware: TransactorMiddleware = transactorMiddleware ?: middleware ?: TransactorMiddleware.Identity
  val coroutineContext: CoroutineContext = coroutineContext ?: context ?: EmptyCoroutineContext

  val middleware: TransactorMiddleware get() = transactorMiddleware
  val context: CoroutineContext get() = coroutineContext
}

/** Whether what the plugin of [pluginInfo] contributed may be named in usage reports: core ones and those shipped with the program. */
fun isSafeToReport(pluginInfo: PluginInfo?): Boolean {
  if (pluginInfo == null) return true
  val loaded = LoadedPluginEntity.pluginNameAttr.entities(fleet.bundles.PluginName(pluginInfo.pluginName))
  return loaded.isNotEmpty() && loaded.all { it.pluginSource != PluginSource.EXTERNAL }
}

@JvmName("isSafeToReportOf")
fun PluginInfo?.isSafeToReport(): Boolean = isSafeToReport(this)
