/*
 * Runs a suspend body that opens one channel per protocol path and hands them all to useAll
 * together with a nested closure. Before that it asks a lazily linked call site for a guard value,
 * and a null guard skips useAll. Each call site is built once from a bootstrap handle found on
 * DocumentBootstrap and cached in a shared atomic slot. A linking failure is cached as a
 * LinkageError and rethrown on every later use. An IllegalStateException from useAll passes
 * through two more call sites, and the exception returned by the second is thrown.
 */
package fleet.common.cleanup

import fleet.api.CleanupApi
import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.common.document.DocumentBootstrap
import fleet.util.channels.useAll
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * The captured fields are only forwarded to the nested closure; this class never changes them.
 */
internal class CleanupServiceExtensionsRegisterAndUseClosure2x1x1(
    private val paths: Array<ProtocolPath>,
    private val managedAtLeastOnce: CompletableJob,
    private val thisRegisterAndUse: CleanupApi,
    private val cleanupPolicy: CleanupPolicy,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val key = 49402727438324L
        // Resolved through the linked call site; a null result skips the rest of the body.
        val guard = resolveGuard(1648332892576875253L, key)
        // associateWith keys by path, so duplicate paths collapse into one entry and one channel,
        // and Channel<Unit>() with no capacity argument is a rendezvous channel.
        val channelsByPath = paths.associateWith { Channel<Unit>() }
        val channels = channelsByPath.values.toTypedArray()
        try {
            // The return sits inside try, so the channels are created even when useAll never runs.
            if (guard == null) return
            useAll(
                *channels,
                body = CleanupServiceExtensionsRegisterAndUseClosure2x1x1x1(channelsByPath, managedAtLeastOnce, thisRegisterAndUse, cleanupPolicy)
            )
        } catch (e: IllegalStateException) {
            // The failure is passed through two linked call sites before it is rethrown.
            val translated = try {
                // Throwing the returned exception and catching it at once turns it into a value;
                // an IllegalStateException thrown by the call site itself is caught the same way,
                // while any other Throwable escapes.
                throw translateUseAllFailure(e, 1632453318367378324L, key)
            } catch (e2: IllegalStateException) {
                e2
            }
            throw translateRethrow(translated, 1632453318367378324L, key)
        }
    }

    private fun sameException(e: IllegalStateException): IllegalStateException {
        return e
    }

    /**
     * Uses slot 0; the target is invoked with the two longs and may return null.
     */
    private fun resolveGuard(p0: Long, p1: Long): IntArray? {
        // Two threads may both link a site here, but keep's compareAndSet stores only the first,
        // so every caller uses the same cell.
        val linked = CallSiteCell.cells[0] ?: try {
            CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", guardType()), null)
        } catch (error: LinkageError) {
            CallSiteCell.keep(0, null, error)
        }
        try {
            // invokeExact needs the exact (long, long) to int[] type, which site already checked
            // against guardType.
            return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
        } catch (thrown: Throwable) {
            CallSiteCell.pass(thrown)
        }
    }

    /**
     * Slot 1 caches the static method handle that every call site in this class is bootstrapped
     * from.
     */
    private fun bootstrapHandle(): MethodHandle {
        val linked = CallSiteCell.cells[1] ?: try {
            CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", bootstrapType()), null)
        } catch (error: ReflectiveOperationException) {
            // Reflective lookup failures are converted to LinkageErrors so they can be cached like
            // linkage failures.
            CallSiteCell.keep(1, null, CallSiteCell.failure(error))
        } catch (error: LinkageError) {
            CallSiteCell.keep(1, null, error)
        }
        return linked.get() as MethodHandle
    }

    private fun bootstrapType(): MethodType {
        val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
        return MethodType.methodType(CallSite::class.java, parameters)
    }

    private fun guardType(): MethodType {
        val parameters = arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!)
        return MethodType.methodType(IntArray::class.java, parameters)
    }

    private fun exceptionSiteType(): MethodType {
        val parameters = arrayOf<Class<*>>(Any::class.java, Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!)
        return MethodType.methodType(IllegalStateException::class.java, parameters)
    }

    /**
     * Slots 5 and 6 share one type but link separate call sites, so each keeps its own target.
     */
    private fun translateUseAllFailure(p0: Any, p1: Long, p2: Long): IllegalStateException {
        val linked = CallSiteCell.cells[5] ?: try {
            CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionSiteType()), null)
        } catch (error: LinkageError) {
            CallSiteCell.keep(5, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(p0, p1, p2) as IllegalStateException
        } catch (thrown: Throwable) {
            CallSiteCell.pass(thrown)
        }
    }

    private fun translateRethrow(p0: Any, p1: Long, p2: Long): IllegalStateException {
        val linked = CallSiteCell.cells[6] ?: try {
            CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionSiteType()), null)
        } catch (error: LinkageError) {
            CallSiteCell.keep(6, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(p0, p1, p2) as IllegalStateException
        } catch (thrown: Throwable) {
            CallSiteCell.pass(thrown)
        }
    }

    private class CallSiteCell(private val value: Any?, private val error: LinkageError?) {
        /**
         * A cached error wins over the value, so a failed link fails again on every call.
         */
        fun get(): Any? = error?.let { throw it } ?: value

        companion object {
            val cells = AtomicReferenceArray<CallSiteCell?>(7)

            fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteCell {
                // A slot that is already filled is left unchanged, and requireNotNull returns
                // whichever cell won.
                cells.compareAndSet(cell, null, CallSiteCell(value, error))
                return requireNotNull(cells[cell])
            }

            /**
             * arguments[2] is the expected MethodType, and a site whose target type differs is
             * rejected.
             */
            fun site(bootstrap: MethodHandle, vararg arguments: Any): Any = try {
                (bootstrap.invokeWithArguments(*arguments) as? CallSite ?: throw ClassCastException())
                    .takeIf { it.target.type() == arguments[2] }
                    ?: throw WrongMethodTypeException()
            } catch (failure: Throwable) {
                // Errors pass through unchanged. Other failures become BootstrapMethodError, a
                // LinkageError, which the callers' catch blocks then cache.
                if (failure is Error) throw failure
                throw BootstrapMethodError(failure)
            }

            fun constant(bootstrap: MethodHandle, vararg arguments: Any): Any? = try {
                if (bootstrap.type().let { type -> type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup::class.java }) {
                    throw BootstrapMethodError()
                }
                MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
            } catch (failure: Throwable) {
                if (failure is Error) throw failure
                throw BootstrapMethodError(failure)
            }

            /**
             * A LinkageError cause is returned as it is. Otherwise the error type follows the
             * exception, for example NoSuchMethodException becomes NoSuchMethodError, and the
             * default is IncompatibleClassChangeError.
             */
            fun failure(thrown: ReflectiveOperationException): LinkageError {
                (thrown.cause as? LinkageError)?.let { return it }
                var error: LinkageError = IncompatibleClassChangeError(thrown.message)
                if (thrown is IllegalAccessException) error = IllegalAccessError(thrown.message)
                if (thrown is NoSuchMethodException) error = NoSuchMethodError(thrown.message)
                if (thrown is NoSuchFieldException) error = NoSuchFieldError(thrown.message)
                error.initCause(thrown.cause ?: thrown)
                return error
            }

            /**
             * Rethrows unchanged, and the Nothing return type lets callers use it as the end of a
             * function that must return a value.
             */
            fun pass(thrown: Throwable): Nothing = throw thrown
        }
    }
}
