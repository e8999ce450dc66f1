/*
 * Wraps a plain string in a ConfiguratorId, reversing the string conversion.
 */
package fleet.common.fs

internal object ConfiguratorIdSerializerClosure2 : (String) -> ConfiguratorId {
  public override fun invoke(it: String): ConfiguratorId = ConfiguratorId(it)
}
