package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import fleet.util.openmap.SerializableOpenMapSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/** A named, typed entry of [NavigationParameters]. */
typealias NavigationParameterKey<T> = SerializableKey<T, NavigationParameters>

/**
 * What a navigation asks for (the file, where in it, how to open it), as an open map of typed
 * entries that can be stored and sent as it is.
 */
@Serializable
data class NavigationParameters(
  @Serializable(with = NavigationParametersDataSerializer::class)
  val data: SerializableOpenMap<NavigationParameters> = SerializableOpenMap.empty(),
) {
  /** Sets and removes entries of parameters being made. */
  class Builder internal constructor(internal var data: SerializableOpenMap<NavigationParameters>) {
    operator fun <T> set(key: NavigationParameterKey<T>, value: T) {
      data = if (value == null) data.dissoc(key) else data.assoc(key, value)
    }

    operator fun <T> get(key: NavigationParameterKey<T>): T? = data[key]

    fun remove(key: NavigationParameterKey<*>) {
      data = data.dissoc(key)
    }
  }

  companion object {
    val fileDescriptor: NavigationParameterKey<FileDescriptor> = NavigationParameterKey("fileDescriptor", FileDescriptor.serializer())
    val isDirectory: NavigationParameterKey<Boolean> = NavigationParameterKey("isDirectory", Boolean.serializer())
    val fileSize: NavigationParameterKey<Long> = NavigationParameterKey("fileSize", Long.serializer())
    val editorTitle: NavigationParameterKey<String> = NavigationParameterKey("editorTitle", String.serializer())
    val doNotOpen: NavigationParameterKey<Boolean> = NavigationParameterKey("doNotOpen", Boolean.serializer())
    val preserveMultiCaret: NavigationParameterKey<Boolean> = NavigationParameterKey("preserveMultiCaret", Boolean.serializer())
    val ignoreOpeningAsBinary: NavigationParameterKey<Boolean> = NavigationParameterKey("ignoreOpeningAsBinary", Boolean.serializer())
    val ignoreOpeningAsBig: NavigationParameterKey<Boolean> = NavigationParameterKey("ignoreOpeningAsBig", Boolean.serializer())
  }
}

/** A copy with the entries [f] sets or removes. */
fun NavigationParameters.update(f: NavigationParameters.Builder.() -> Unit): NavigationParameters =
  NavigationParameters(NavigationParameters.Builder(data).apply(f).data)

/** Parameters made by [builder] from empty ones. */
fun NavigationParameters(builder: NavigationParameters.Builder.() -> Unit): NavigationParameters = NavigationParameters().update(builder)

internal object NavigationParametersDataSerializer : KSerializer<SerializableOpenMap<NavigationParameters>> by SerializableOpenMapSerializer()

/** The file these parameters point at: the file itself, or the fallback file of a document. */
val NavigationParameters.fileAddress: FileAddress?
  get() = when (val descriptor = data[NavigationParameters.fileDescriptor]) {
    is FileDescriptor.Address -> descriptor.fileAddress
    is FileDescriptor.Document -> descriptor.fallbackFileAddress
    else -> null
  }

/** The file descriptor these parameters point at, if any. */
val NavigationParameters.fileDescriptor: FileDescriptor?
  get() = data[NavigationParameters.fileDescriptor]
