/*
 * Property reference for KeymapFile.source that lets generic code read and write a file's source
 * through untyped receivers.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapSource

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object KeymapLoadingGetOrCreateUserKeymapFileClosure2 : MutablePropertyReference1Impl(
    KeymapFile::class.java, "source", "getSource()Lfleet/frontend/keymap/KeymapSource;", 0
) {
    override fun get(receiver0: Any?): Any? = (receiver0 as KeymapFile).source

    /**
     * Throws if the receiver or the value has the wrong type.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as KeymapFile).source = value as KeymapSource
    }
}
