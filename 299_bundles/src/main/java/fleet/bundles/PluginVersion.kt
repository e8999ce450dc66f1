package fleet.bundles

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A version "major.minor.patch" with an optional "-suffix"; missing numbers are 0. Versions compare by
 * numbers, and a version with a suffix comes before the same numbers without one ("1.2.0-rc" < "1.2.0").
 */
@Serializable(with = PluginVersionSerializer::class)
class PluginVersion(val major: Int, val minor: Int, val patch: Int, val suffix: String? = null) : Comparable<PluginVersion> {
  val presentableText: String get() = "$major.$minor.$patch" + (suffix?.let { "-$it" } ?: "")
  val value: String get() = presentableText

  override fun compareTo(other: PluginVersion): Int =
    compareValuesBy(this, other, { it.major }, { it.minor }, { it.patch }).takeIf { it != 0 }
    ?: when {
      suffix == other.suffix -> 0
      suffix == null -> 1
      other.suffix == null -> -1
      else -> suffix.compareTo(other.suffix)
    }

  override fun equals(other: Any?): Boolean = other is PluginVersion && compareTo(other) == 0
  override fun hashCode(): Int = ((major * 31 + minor) * 31 + patch) * 31 + (suffix?.hashCode() ?: 0)
  override fun toString(): String = presentableText

  companion object {
    fun fromString(text: String): PluginVersion {
      val main = text.trim().substringBefore('-')
      val suffix = text.trim().substringAfter('-', "").ifEmpty { null }
      val parts = main.split('.')
      require(parts.size in 1..3 && parts.all { p -> p.isNotEmpty() && p.all(Char::isDigit) }) { "Invalid plugin version: '$text'" }
      return PluginVersion(parts[0].toInt(), parts.getOrNull(1)?.toInt() ?: 0, parts.getOrNull(2)?.toInt() ?: 0, suffix)
    }
  }
}

object PluginVersionSerializer : KSerializer<PluginVersion> {
  override val descriptor = PrimitiveSerialDescriptor("fleet.bundles.PluginVersion", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: PluginVersion) = encoder.encodeString(value.presentableText)
  override fun deserialize(decoder: Decoder): PluginVersion = PluginVersion.fromString(decoder.decodeString())
}

/** Versions from [from] (included) up to [until] (excluded); a missing end is open. */
@Serializable
data class VersionRange(val from: PluginVersion? = null, val until: PluginVersion? = null) {
  operator fun contains(v: PluginVersion): Boolean = (from == null || v >= from) && (until == null || v < until)
}

/** The ship (program) versions a plugin works with: those of the same major.minor. */
fun PluginVersion.compatRange(): VersionRange = VersionRange(PluginVersion(major, minor, 0, ""), PluginVersion(major, minor + 1, 0, ""))
