package fleet.common.debug

import com.jetbrains.rhizomedb.Mixin
import kotlinx.serialization.builtins.serializer
/**
 * Adds an ordering index to the shared debug entity fields.
 */
interface DebugValueEntity : DebugEntity {

    var index: Int

  /** The attribute of [index], under the registrar's ident. */
  companion object : Mixin<DebugValueEntity>(DebugValueEntity::class) {
    val indexAttr = requiredValue("index", Int.serializer())
  }
}
