/*
 * Converts a ConfiguratorId to the string in its id property.
 */
package fleet.common.fs

internal object ConfiguratorIdSerializerClosure : (ConfiguratorId) -> String {
  public override fun invoke(it: ConfiguratorId): String = it.id
}
