/*
 * A serializable inline wrapper around a UID naming a browser; unique() wraps a random UID.
 */
package fleet.plugins.jcef.frontend

import fleet.util.UID
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@JvmInline
public value class BrowserId(val id: UID) {
  public companion object {
    public fun unique(): BrowserId = BrowserId(UID.random())
  }
}
