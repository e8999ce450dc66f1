package fleet.java.workspace

import fleet.common.run.api.debug
import fleet.protocol.run.RunTask
import java.net.ServerSocket

private const val JVM_AUTO_ATTACH_META_KEY = "jvm.autoAttach"

/**
 * The task marked so that a debugger is attached to each JVM it starts that listens for one
 * (the output processor of the Java workspace reads the mark and the JVMs' "Listening for transport" lines).
 */
fun RunTask.withJvmAutoAttach(): RunTask = copy(meta = meta + (JVM_AUTO_ATTACH_META_KEY to "true"))

/** True for a task marked by [withJvmAutoAttach]. */
val RunTask.autoAttachJvmDebugger: Boolean
  get() = meta[JVM_AUTO_ATTACH_META_KEY] == "true"

/**
 * The port on which the JVM of a debug run waits for the debugger: a port free on this machine at the time of the
 * call; null for a run that is not a debug run.
 */
fun RunTask.getDebugPort(): Int? = if (debug) ServerSocket(0).use { it.localPort } else null

/** The JVM option that makes a JVM wait for a debugger on [port] before it runs. */
fun buildJavaAgentDebugArgument(port: Int): String =
  "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=$port"
