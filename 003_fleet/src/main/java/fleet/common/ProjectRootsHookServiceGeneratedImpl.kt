/*
 * Implements a project-roots hook service as a database entity. Its properties read and write
 * entity attributes through the schema's attribute handles. Each of the three suspend methods
 * resolves the remote API with the transactor from the current coroutine and forwards the call to
 * it. openProjectRoots first gets a state value from a call site linked on first use, and passes
 * any LinkFault through two more such call sites before rethrowing it. Linking results live in one
 * four-slot array shared by all instances, and each slot is filled at most once.
 */
package fleet.common

import com.jetbrains.fleet.rpc.errors.LinkFault
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.api.ProjectRootsHookApiRemoteApiDescriptorImpl
import fleet.common.document.DocumentBootstrap
import fleet.kernel.getTransactor
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow

class ProjectRootsHookServiceGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: ProjectRootsHookServiceGeneratedSchema,
) : BaseEntity(eid, ProjectRootsHookService::class, initialized), ProjectRootsHookService {
    /**
     * Each accessor goes through the schema's apiAttr. The cast to String fails at runtime if the
     * stored value is not a String.
     */
    override var api: String
        get() = RTget(this, entitySchema.apiAttr) as String
        set(value) = RTset(this, entitySchema.apiAttr, value)


    /**
     * The explicit super<ProjectRootsHookService> selects the interface's implementation, which
     * this class inherits alongside BaseEntity. The call is forwarded to it unchanged.
     */
    override fun resolve(
        transactor: fleet.kernel.Transactor,
        remoteApiDescriptor: fleet.rpc.RemoteApiDescriptor<ProjectRootsHookApi>
    ): ProjectRootsHookApi {
        return super<ProjectRootsHookService>.resolve(transactor, remoteApiDescriptor)
    }



    /**
     * The stored value is cast to LegacyServiceProviderEntity on every read. Writes store the
     * value as given.
     */
    override var legacyProvider: fleet.common.topology.LegacyServiceProviderEntity
        get() = RTget(this, entitySchema.legacyProviderAttr) as fleet.common.topology.LegacyServiceProviderEntity
        set(value) = RTset(this, entitySchema.legacyProviderAttr, value)


    override var sourceOfTruth: fleet.common.topology.ServiceEntity2
        get() = RTget(this, entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity2
        set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)


    /**
     * Unlike the other properties, uid overrides nothing. It is reachable only through this class.
     */
    var uid: fleet.util.UID
        get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
        set(value) = RTset(this, entitySchema.uidAttr, value)


    override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
        // The same key goes to dispatchState, translateFault and rethrowFault within this call.
        val key = 109160559618740L
        // This runs before the try block. An error while linking or invoking it propagates as is
        // and never reaches the LinkFault handling.
        val state = dispatchState(3137827686435320153L, key)
        try {
            // A non-zero state skips the remote call
            if (state != 0) return
            resolve(coroutineContext.getTransactor(), ProjectRootsHookApiRemoteApiDescriptorImpl).openProjectRoots(roots)
        } catch (fault: LinkFault) {
            // translateFault's result is a LinkFault, so throwing it lands in the inner catch.
            // From there rethrowFault's result is what finally escapes. A non-LinkFault thrown by
            // translateFault skips rethrowFault.
            try {
                throw translateFault(fault, 3168844705786418943L, key)
            } catch (translated: LinkFault) {
                throw rethrowFault(translated, 3168844705786418943L, key)
            }
        }
    }

    override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> {
        // Unlike openProjectRoots, this method has no state check or fault handling. Any failure
        // from resolve or the remote call reaches the caller directly.
        return resolve(coroutineContext.getTransactor(), ProjectRootsHookApiRemoteApiDescriptorImpl)
            .getProjectRootStatuses()
    }

    override suspend fun getDocumentStatuses(): DocumentSubscription {
        return resolve(coroutineContext.getTransactor(), ProjectRootsHookApiRemoteApiDescriptorImpl)
            .getDocumentStatuses()
    }

    private fun identityFault(fault: LinkFault): LinkFault {
        return fault
    }

    // Computes a state value through a call site linked on first use
    private fun dispatchState(token: Long, key: Long): Int {
        // Slot 0 caches the call site. If linking fails, the LinkageError is stored instead, so
        // later calls rethrow that same error rather than linking again.
        var linked = Linkage.cells.get(0)
        if (linked == null) {
            linked = try {
                Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stateType()), null)
            } catch (error: LinkageError) {
                Linkage.keep(0, null, error)
            }
        }
        try {
            // invokeExact needs the call's static types to match stateType exactly (two longs in,
            // an int out). Changing the argument or result types here makes the call throw
            // WrongMethodTypeException.
            return (linked.get() as CallSite).target.invokeExact(token, key) as Int
        } catch (thrown: Throwable) {
            // pass always throws, so this throw statement is never reached at run time. It only
            // tells the compiler that the branch ends.
            throw Linkage.pass(thrown)
        }
    }

    private fun bootstrapHandle(): MethodHandle {
        // Slot 1 holds the static handle found with bootstrapType. All three linking methods share
        // it.
        var linked = Linkage.cells.get(1)
        if (linked == null) {
            linked = try {
                Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", bootstrapType()), null)
            } catch (error: ReflectiveOperationException) {
                // failure turns the reflective exception into a LinkageError so it fits Linkage's
                // error slot.
                Linkage.keep(1, null, Linkage.failure(error))
            } catch (error: LinkageError) {
                Linkage.keep(1, null, error)
            }
        }
        return linked.get() as MethodHandle
    }

    private fun bootstrapType(): MethodType {
        // Uses the standard bootstrap shape: Lookup, String and MethodType in, CallSite out.
        val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
        return MethodType.methodType(CallSite::class.java, parameters)
    }

    private fun stateType(): MethodType {
        val parameters = arrayOf<Class<*>>(Long::class.java, Long::class.java)
        return MethodType.methodType(Int::class.java, parameters)
    }

    private fun translateFault(fault: Any, token: Long, key: Long): LinkFault {
        // Slot 2 is this method's own call site. It uses faultType, so the Any, long and long
        // arguments and the LinkFault result must match exactly.
        var linked = Linkage.cells.get(2)
        if (linked == null) {
            linked = try {
                Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null)
            } catch (error: LinkageError) {
                Linkage.keep(2, null, error)
            }
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(fault, token, key) as LinkFault
        } catch (thrown: Throwable) {
            throw Linkage.pass(thrown)
        }
    }

    private fun faultType(): MethodType {
        val parameters = arrayOf<Class<*>>(Any::class.java, Long::class.java, Long::class.java)
        return MethodType.methodType(LinkFault::class.java, parameters)
    }

    private fun rethrowFault(fault: Any, token: Long, key: Long): LinkFault {
        // Slot 3 has the same type as slot 2 but is linked separately, so each method gets its own
        // call site.
        var linked = Linkage.cells.get(3)
        if (linked == null) {
            linked = try {
                Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()), null)
            } catch (error: LinkageError) {
                Linkage.keep(3, null, error)
            }
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(fault, token, key) as LinkFault
        } catch (thrown: Throwable) {
            throw Linkage.pass(thrown)
        }
    }

    // Holds a linked value or the error raised while linking it
    private class Linkage(val value: Any?, val error: LinkageError?) {
        fun get(): Any? {
            if (error != null) {
                throw error
            }
            return value
        }

        companion object {
            /**
             * Slots 0 to 3 are used by dispatchState, bootstrapHandle, translateFault and
             * rethrowFault, in that order. Living in the companion, they are shared by every
             * instance.
             */
            val cells = AtomicReferenceArray<Linkage?>(4)

            fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage {
                // Only the first writer wins. If two threads link slot 0 at once, the second
                // compareAndSet fails and both return the first thread's Linkage.
                cells.compareAndSet(cell, null, Linkage(value, error))
                return cells.get(cell)!!
            }

            /**
             * arguments[2] is the expected MethodType. A result that is not a CallSite, or a
             * target of a different type, is rejected.
             */
            fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any {
                try {
                    val made = bootstrap.invokeWithArguments(*arguments)
                    if (made !is CallSite) {
                        throw ClassCastException()
                    }
                    if (made.target.type() != arguments[2]) {
                        throw WrongMethodTypeException()
                    }
                    return made
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                try {
                    // The handle must take at least two parameters, the first being Lookup. The
                    // result is then passed through an identity handle typed by the Class in
                    // arguments[2], which casts it to that class.
                    if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
                    ) {
                        throw BootstrapMethodError()
                    }
                    return MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            fun failure(thrown: ReflectiveOperationException): LinkageError {
                // A LinkageError cause is returned as is. Otherwise the exception type picks the
                // error, defaulting to IncompatibleClassChangeError. For example, a cause-less
                // NoSuchMethodException becomes a NoSuchMethodError whose cause is that exception.
                if (thrown.cause is LinkageError) {
                    return thrown.cause as LinkageError
                }
                var error: LinkageError = IncompatibleClassChangeError(thrown.message)
                if (thrown is IllegalAccessException) {
                    error = IllegalAccessError(thrown.message)
                }
                if (thrown is NoSuchMethodException) {
                    error = NoSuchMethodError(thrown.message)
                }
                if (thrown is NoSuchFieldException) {
                    error = NoSuchFieldError(thrown.message)
                }
                error.initCause(thrown.cause ?: thrown)
                return error
            }

            fun pass(thrown: Throwable): RuntimeException {
                // It never returns normally. The RuntimeException return type only lets callers
                // write throw Linkage.pass(...).
                throw thrown
            }
        }
    }

}
