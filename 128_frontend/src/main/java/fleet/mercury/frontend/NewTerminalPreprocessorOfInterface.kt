package fleet.mercury.frontend

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.kernel.plugins.ContributionScope
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * `new<T>()` for a run terminal preprocessor written as an interface whose members all have bodies (such as
 * [XcodeToolchainTerminalPreprocessor]): registers one instance of [T] for every run terminal, as the other plugins do
 * with `new(RunTerminalPreprocessorEntity) { it[preprocessorAttr] = ... }`. It takes no arguments and no language.
 */
internal inline fun <reified T : RunTerminalPreprocessor> ContributionScope.new(): RunTerminalPreprocessorEntity {
  val preprocessor = terminalPreprocessorOfInterface(T::class.java)
  return new(RunTerminalPreprocessorEntity) {
    it[RunTerminalPreprocessorEntity.preprocessorAttr] = preprocessor
  }
}

/**
 * An instance of the interface [type] whose calls run the bodies the interface gives its members; `toString`, `equals`
 * and `hashCode` are those of an object of its own.
 */
@PublishedApi
internal fun <T : RunTerminalPreprocessor> terminalPreprocessorOfInterface(type: Class<T>): T {
  require(type.isInterface) { "${type.name} is not an interface" }
  val handler = object : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when {
      method.declaringClass == Any::class.java -> when (method.name) {
        "equals" -> proxy === args?.get(0)
        "hashCode" -> System.identityHashCode(proxy)
        else -> "${type.simpleName}@${Integer.toHexString(System.identityHashCode(proxy))}"
      }
      method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
      else -> throw UnsupportedOperationException("${type.name}.${method.name} has no body")
    }
  }
  return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler))
}
