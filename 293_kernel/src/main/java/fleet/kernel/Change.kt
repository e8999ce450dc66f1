package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.NewEntityKey
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.partition
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Runs [f] as one change of the transactor of the coroutine, after the changes started before it;
 * what it did is seen by every read after it returns.
 */
suspend fun <T> change(f: ChangeScope.() -> T): T {
  val transactor = coroutineContext.transactor
  return transactor.changeSuspend(f)
}

/** Starts [f] as a change without waiting for it. */
fun <T> CoroutineScope.changeAsync(f: ChangeScope.() -> T): Deferred<T> =
  coroutineContext.transactor.changeAsync(f)

/** Runs [f] as a change in code that cannot suspend: inside a change it joins it. */
fun <T> hackyNonBlockingChange(transactor: Transactor, f: ChangeScope.() -> T): T =
  DbContext.changeScopeOrNull?.f() ?: transactor.changeBlocking(f)

/**
 * Part of a change that touches entities shared between the processes of a workspace: the entities it makes go to
 * the shared part of the database ([SharedPart]), which is sent to the other processes.
 */
interface SharedChangeScope : ChangeScope

private class SharedChangeScopeImpl(val changeScope: ChangeScope) : SharedChangeScope, ChangeScope by changeScope

/** Runs [f] as the shared part of this change. */
fun <T> ChangeScope.shared(f: SharedChangeScope.() -> T): T {
  val scope = this as? SharedChangeScope ?: SharedChangeScopeImpl(this)
  return withDefaultPart(SharedPart) { scope.f() }
}

/** Runs [f] as the shared part of [changeScope]. */
@JvmName("sharedIn")
fun <T> shared(changeScope: ChangeScope, f: SharedChangeScope.() -> T): T = changeScope.shared(f)

/** Runs [f] as a change made of its shared part only. */
suspend fun <T> shared(f: SharedChangeScope.() -> T): T = change { shared(f) }

/** Runs [f] in the change running on this thread, as a shared change; fails outside a change. */
fun <T> sharedRead(f: SharedChangeScope.() -> T): T {
  val scope = DbContext.changeScopeOrNull ?: throw com.jetbrains.rhizomedb.OutOfMutableDbContext()
  return scope.shared(f)
}

/** Whether the entity lives in the shared part of the database. */
fun Entity.isShared(): Boolean = partition(eid) == SharedPart

/** Tells the change what key its entities are created under: a shared one made under the same key on each side is one. */
fun <S : ChangeScope, T> S.withKey(key: Any?, f: S.() -> T): T = NewEntityKey.withKey(key) { f() }

/** Makes a shared entity of the class [kClass]; [init] sets its properties. */
fun <E : Entity> ChangeScope.newShared(kClass: KClass<E>, init: E.() -> Unit = {}): E = shared { new(kClass, init) }

inline fun <reified E : Entity> ChangeScope.newShared(noinline init: E.() -> Unit = {}): E = newShared(E::class, init)

/** Calls [f] once this change is committed, with the transactor that committed it. */
fun ChangeScope.onComplete(f: (Transactor) -> Unit) {
  val hooks = Transactor.currentChangeHooks() ?: error("onComplete is only allowed inside a change of a Transactor")
  hooks.add(f)
}
