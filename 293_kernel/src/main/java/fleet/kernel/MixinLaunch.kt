package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [body] for each entity that carries this mixin, in its own coroutine, cancelled when the entity is deleted;
 * the form of [launchOnEachEntity] for a [Mixin].
 */
suspend fun <E : Entity> Mixin<E>.launchOnEachEntity(body: suspend CoroutineScope.(E) -> Unit) {
  each(this).launchOnEach(body)
}
