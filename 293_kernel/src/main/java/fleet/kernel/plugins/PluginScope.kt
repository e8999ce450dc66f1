package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.contribute as contributeIn
import fleet.kernel.saga
import fleet.kernel.transactor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.io.InputStream

/** The coroutine scope of a loaded plugin: cancelled when the plugin is unloaded. */
class PluginScope(
  val key: Plugin.Key<*>,
  override val coroutineContext: CoroutineContext,
) : CoroutineScope {
  /** Starts [f] as a change without waiting for it. */
  fun <T> changeAsync(f: ChangeScope.() -> T): Deferred<T> = coroutineContext.transactor.changeAsync(f)

  /** Starts a saga of the plugin, tied to [entities] (see [fleet.kernel.saga]). */
  fun <T> saga(vararg entities: Entity, name: String? = null, body: suspend CoroutineScope.() -> T): Deferred<Result<T>> =
    (this as CoroutineScope).saga(*entities, name = name, body = body)

  /** The same as [saga], with the body passed as [block]. */
  @JvmName("sagaBlock")
  fun <T> saga(vararg entities: Entity, name: String? = null, block: suspend CoroutineScope.() -> T, u1: Unit = Unit): Deferred<Result<T>> =
    saga(*entities, name = name, body = block)

  /** A saga of the plugin whose body runs in [context] (a dispatcher, say). */
  fun <T> saga(context: CoroutineContext, body: suspend CoroutineScope.() -> T): Deferred<Result<T>> =
    (this as CoroutineScope).saga { withContext(context, body) }

  /** Runs [f] in [changeScope] as contributions of this plugin: what it makes goes away with the plugin. */
  fun <T> contribute(changeScope: ChangeScope, f: ContributionScope.() -> T): T = contributeIn(changeScope, f)

  /** Reads the resource [path] of the plugin, from the class loader that loaded its key. */
  fun readResource(path: String): InputStream =
    key.javaClass.classLoader.getResourceAsStream(path) ?: throw FileNotFoundException("No resource $path in plugin $key")

  override fun toString(): String = "PluginScope($key)"
}
