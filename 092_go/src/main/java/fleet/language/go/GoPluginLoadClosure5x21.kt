/*
 * Returns BaseStringValueNodeAspect as the value node aspect on every call.
 */
package fleet.language.go

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

object GoPluginLoadClosure5x21 : () -> ValueNodeAspect by {
  BaseStringValueNodeAspect
}
