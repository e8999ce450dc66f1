/*
 * Wraps a string id as an inline run output kind and serializes it as that bare string.
 */
package fleet.common.run.api

import fleet.util.serialization.DataSerializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

@Serializable(with = RunOutputKind.Serializer::class)
@JvmInline
public value class RunOutputKind(public val id: String) {
  public companion object {
    public val default: RunOutputKind = RunOutputKind("default")
  }

  /**
   * Maps the value to and from its id, so a round trip keeps the id unchanged.
   */
  class Serializer : DataSerializer<RunOutputKind, String>(String.serializer()) {
    override fun fromData(data: String): RunOutputKind = RunOutputKind(data)
    override fun toData(value: RunOutputKind): String = value.id
  }
}
