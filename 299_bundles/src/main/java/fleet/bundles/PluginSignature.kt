package fleet.bundles

import kotlinx.serialization.Serializable

/** The detached signature of a plugin or ship descriptor, kept as its (armored) text. */
@Serializable
@JvmInline
value class PluginSignature(val text: String) {
  /** The signature as the verifier reads it. */
  val bytes: ByteArray get() = text.toByteArray(Charsets.UTF_8)

  override fun toString(): String = text
}
