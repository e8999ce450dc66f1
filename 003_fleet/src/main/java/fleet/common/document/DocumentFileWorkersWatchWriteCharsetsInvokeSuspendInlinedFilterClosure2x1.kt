/*
 * Wraps a flow of charset pairs so that collecting it first runs a lazily linked string lookup,
 * then forwards the upstream through a wrapping collector, with any LinkFault sent through two
 * linked handlers. Each linked target is resolved once through a shared bootstrap handle, kept in
 * a four-slot atomic array, and reused on later calls. Linking failures are stored as well and
 * rethrown on every later access.
 */
package fleet.common.document

import com.jetbrains.fleet.rpc.errors.LinkFault
import fleet.api.DetectedCharset
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DocumentFileWorkersWatchWriteCharsetsInvokeSuspendInlinedFilterClosure2x1(
  internal val source: Flow<Pair<DetectedCharset, DetectedCharset>>,
) : Flow<Pair<DetectedCharset, DetectedCharset>> {

  override suspend fun collect(collector: FlowCollector<Pair<DetectedCharset, DetectedCharset>>) {
    // The same key is passed to the string lookup and to both fault handlers.
    val key = 126950445666411L
    val marker = linkedString(-3350720383835297529L, key)
    try {
      // A null result ends collection without subscribing to the source, so the downstream
      // collector receives nothing.
      if (marker == null) {
        return
      }
      source.collect(DocumentFileWorkersWatchWriteCharsetsInvokeSuspendInlinedFilterClosure2x1x2(collector))
    }
    catch (fault: LinkFault) {
      // Faults are passed through both linked handlers before being rethrown.
      try {
        throw linkedFault(fault, -3384537144341889693L, key)
      }
      catch (again: LinkFault) {
        // The value thrown just above is always a LinkFault, so it always lands here, and the
        // second handler's result is what propagates.
        throw relinkedFault(again, -3384537144341889693L, key)
      }
    }
  }

  private fun sameFault(fault: LinkFault): LinkFault {
    return fault
  }

  private fun linkedString(p0: Long, p1: Long): String? {
    // A first caller that finds slot 0 empty links it, and keep makes every racing caller end up
    // with the same stored cell.
    var linked = LinkageCell.cells[0]
    if (linked == null) {
      linked = try {
        LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringSiteType()), null)
      }
      catch (error: LinkageError) {
        LinkageCell.keep(0, null, error)
      }
    }
    try {
      // get rethrows a stored LinkageError, so a failed link fails every call the same way instead
      // of retrying.
      return (linked!!.get() as CallSite).target.invokeExact(p0, p1) as String?
    }
    catch (thrown: Throwable) {
      // pass rethrows the original throwable unchanged, checked or not, so this throw is never
      // reached with a value.
      throw LinkageCell.pass<Throwable>(thrown)
    }
  }

  private fun bootstrapHandle(): MethodHandle {
    var linked = LinkageCell.cells[1]
    if (linked == null) {
      linked = try {
        // Slot 1 holds the bootstrap handle shared by all three call sites; reflective lookup
        // errors become a LinkageError through failure so they can be stored like any other.
        LinkageCell.keep(1, MethodHandles.lookup().findStatic(LinkBootstrap::class.java, "a", bootstrapType()), null)
      }
      catch (error: ReflectiveOperationException) {
        LinkageCell.keep(1, null, LinkageCell.failure(error))
      }
      catch (error: LinkageError) {
        LinkageCell.keep(1, null, error)
      }
    }
    return linked!!.get() as MethodHandle
  }

  private fun bootstrapType(): MethodType {
    val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
    return MethodType.methodType(CallSite::class.java, parameters)
  }

  private fun stringSiteType(): MethodType {
    // invokeExact demands this exact shape: two primitive longs in and String out, matching the
    // call and cast below.
    val parameters = arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(String::class.java, parameters)
  }

  private fun linkedFault(p0: Any?, p1: Long, p2: Long): LinkFault {
    var linked = LinkageCell.cells[2]
    if (linked == null) {
      linked = try {
        LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultSiteType()), null)
      }
      catch (error: LinkageError) {
        LinkageCell.keep(2, null, error)
      }
    }
    try {
      return (linked!!.get() as CallSite).target.invokeExact(p0, p1, p2) as LinkFault
    }
    catch (thrown: Throwable) {
      throw LinkageCell.pass<Throwable>(thrown)
    }
  }

  private fun faultSiteType(): MethodType {
    // The fault comes in as Object and a LinkFault comes out, matching the invokeExact calls and
    // casts in both handlers.
    val parameters = arrayOf<Class<*>>(Any::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(LinkFault::class.java, parameters)
  }

  private fun relinkedFault(p0: Any?, p1: Long, p2: Long): LinkFault {
    var linked = LinkageCell.cells[3]
    if (linked == null) {
      linked = try {
        // Slot 3 is linked on its own even though its name and type match slot 2, so each handler
        // gets its own call site.
        LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultSiteType()), null)
      }
      catch (error: LinkageError) {
        LinkageCell.keep(3, null, error)
      }
    }
    try {
      return (linked!!.get() as CallSite).target.invokeExact(p0, p1, p2) as LinkFault
    }
    catch (thrown: Throwable) {
      throw LinkageCell.pass<Throwable>(thrown)
    }
  }
}

/**
 * Holds either a linked value or the error raised while linking it.
 */
private class LinkageCell(
  val value: Any?,
  val error: LinkageError?
) {
  fun get(): Any? {
    if (error != null) throw error
    return value
  }

  companion object {
    val cells = AtomicReferenceArray<LinkageCell?>(4)

    fun keep(cell: Int, value: Any?, error: LinkageError?): LinkageCell? {
      // The store happens only while the slot is still null, and the slot is then reread, so a
      // losing racer returns the winner's cell.
      cells.compareAndSet(cell, null, LinkageCell(value, error))
      return cells[cell]
    }

    fun site(bootstrap: MethodHandle, lookup: MethodHandles.Lookup, name: String, type: MethodType): Any? {
      try {
        val made = bootstrap.invokeWithArguments(lookup, name, type)
        if (made !is CallSite) throw ClassCastException()
        // The bootstrap must return a CallSite whose target type equals the requested type; other
        // throwables are wrapped in BootstrapMethodError, while Errors pass through unchanged.
        if (made.target.type() != type) throw WrongMethodTypeException()
        return made
      }
      catch (error: Error) {
        throw error
      }
      catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    fun constant(bootstrap: MethodHandle, lookup: MethodHandles.Lookup, name: String, type: Class<*>): Any? {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java) throw BootstrapMethodError()
        return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(lookup, name, type))
      }
      catch (error: Error) {
        throw error
      }
      catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }
    }

    fun failure(thrown: ReflectiveOperationException): LinkageError {
      // A LinkageError cause is reused as is; otherwise the exception maps to the matching error
      // type, IncompatibleClassChangeError by default, with the cause set to its own cause or to
      // itself.
      if (thrown.cause is LinkageError) return thrown.cause as LinkageError
      var error: LinkageError = IncompatibleClassChangeError(thrown.message)
      if (thrown is IllegalAccessException) error = IllegalAccessError(thrown.message)
      if (thrown is NoSuchMethodException) error = NoSuchMethodError(thrown.message)
      if (thrown is NoSuchFieldException) error = NoSuchFieldError(thrown.message)
      error.initCause(thrown.cause ?: thrown)
      return error
    }

    @Suppress("UNCHECKED_CAST")
    fun <T: Throwable> pass(thrown: Throwable): RuntimeException = throw thrown as T
  }
}
